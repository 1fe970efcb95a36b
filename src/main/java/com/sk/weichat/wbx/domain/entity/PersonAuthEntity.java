/*
 * Carries two authentication-status strings and copies them into a PersonAuthBean through the
 * static toBean, wrapping each in StringX.orEmpty.
 */
package com.sk.weichat.wbx.domain.entity;

import com.fenretix.sdk.wepay.base.extentions.StringX;
import com.sk.weichat.wbx.domain.bean.PersonAuthBean;

import java.io.Serializable;

/**
 * 认证状态实体类
 */
public class PersonAuthEntity implements Serializable {
    /**
     * 认证状态
     */
    private final String personRzStatus;
    /**
     * 个人用户状态信息
     */
    private final String status;

    public PersonAuthEntity(final String personRzStatus, final String status) {
        this.personRzStatus = personRzStatus;
        this.status = status;
    }

    public String getPersonRzStatus() {
        return personRzStatus;
    }

    public String getStatus() {
        return status;
    }

    /**
     * The entity is a parameter, so a null argument throws NullPointerException on the first field
     * read. The arguments keep field order: personRzStatus, then status.
     */
    public static PersonAuthBean toBean(PersonAuthEntity entity) {
        return new PersonAuthBean(StringX.orEmpty(entity.personRzStatus), StringX.orEmpty(entity.status));
    }
}
