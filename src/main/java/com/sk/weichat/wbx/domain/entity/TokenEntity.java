/*
 * Pairs a token string with a serial number and converts both into a TokenBean through
 * StringX.orEmpty.
 */
package com.sk.weichat.wbx.domain.entity;

import com.fenretix.sdk.wepay.base.extentions.StringX;
import com.sk.weichat.wbx.domain.bean.TokenBean;

import java.io.Serializable;

/**
 * token实体类
 */
public class TokenEntity implements Serializable {
    /**
     * token
     */
    private final String token;
    /**
     * 交易号
     */
    private final String serialNumber;

    public TokenEntity(final String token, final String serialNumber) {
        this.token = token;
        this.serialNumber = serialNumber;
    }

    public String getToken() {
        return token;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * The entity itself must be non-null. Its two fields are passed token first, then
     * serialNumber, matching the bean's parameter order.
     */
    public static TokenBean toBean(TokenEntity entity) {
        return new TokenBean(StringX.orEmpty(entity.token), StringX.orEmpty(entity.serialNumber));
    }
}
