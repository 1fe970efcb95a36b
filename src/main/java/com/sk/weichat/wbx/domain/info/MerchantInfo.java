/*
 * Pairs a merchant id with an environment stored by its constant name, and treats an empty or null
 * id as invalid. NullInfo builds that invalid placeholder for a given environment. equals and
 * hashCode compare the stored name string and id, so two placeholders for the same environment are
 * equal.
 */
package com.sk.weichat.wbx.domain.info;

import android.text.TextUtils;

import com.sk.weichat.wbx.constant.Constants;

import java.io.Serializable;
import java.util.Objects;

public class MerchantInfo implements Serializable {
    private final String environment;
    private final String merchantId;

    public MerchantInfo(String environment, String merchantId) {
        this.environment = environment;
        this.merchantId = merchantId;
    }
    /**
     * Converts the stored name back with valueOf on each call. That throws
     * IllegalArgumentException if the string is not a constant name, and NullPointerException if
     * it is null.
     */
    public Constants.Environment getEnvironment() {
        return Constants.Environment.valueOf(environment);
    }
    public String getMerchantId() {
        return merchantId;
    }
    public boolean isInvalidInfo() {
        return TextUtils.isEmpty(merchantId);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MerchantInfo)) return false;
        MerchantInfo that = (MerchantInfo) o;
        return Objects.equals(environment, that.environment) && Objects.equals(merchantId, that.merchantId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(environment, merchantId);
    }

    public static MerchantInfo NullInfo(Constants.Environment environment) {
        return new MerchantInfo(environment.name(), "");
    }
}
