/*
 * Holds five user strings and treats a user as invalid unless realName, personId and phoneNumber
 * are all non-empty. nickName and privacyRealName never affect validity. NullInfo builds a
 * placeholder from five empty strings, so it always reports invalid. equals and hashCode cover all
 * five raw fields.
 */
package com.sk.weichat.wbx.domain.info;

import android.text.TextUtils;

import java.util.Objects;

public class UserInfo {
    private final String privacyRealName;
    private final String realName;
    private final String personId;
    private final String phoneNumber;
    private final String nickName;

    public UserInfo(String privacyRealName, String realName, String personId, String phoneNumber, String nickName) {
        this.privacyRealName = privacyRealName;
        this.realName = realName;
        this.personId = personId;
        this.phoneNumber = phoneNumber;
        this.nickName = nickName;
    }
    /**
     * Falls back to realName when privacyRealName is null or empty. A privacyRealName of "" and
     * one of null both return realName here, yet equals compares the raw fields, so those two
     * objects are unequal.
     */
    public String getPrivacyRealName() {
        return TextUtils.isEmpty(privacyRealName) ? realName : privacyRealName;
    }
    public String getRealName() {
        return realName;
    }
    public String getPersonId() {
        return personId;
    }
    public String getPhoneNumber() {
        return phoneNumber;
    }
    public String getNickName() {
        return nickName;
    }
    /**
     * An empty string counts the same as null. So the NullInfo placeholder, and any user missing
     * just a phone number, returns true.
     */
    public boolean isInvalidInfo() {
        return TextUtils.isEmpty(realName) || TextUtils.isEmpty(personId) || TextUtils.isEmpty(phoneNumber);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UserInfo)) return false;
        UserInfo userInfo = (UserInfo) o;
        return Objects.equals(privacyRealName, userInfo.privacyRealName) && Objects.equals(realName, userInfo.realName) && Objects.equals(personId, userInfo.personId) && Objects.equals(phoneNumber, userInfo.phoneNumber) && Objects.equals(nickName, userInfo.nickName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(privacyRealName, realName, personId, phoneNumber, nickName);
    }

    public static UserInfo NullInfo() {
        return new UserInfo("", "", "", "", "");
    }
}
