/*
 * Holds the four raw strings of a wallet-creation result and converts them into a
 * WalletCreateBean. toBean replaces a missing walletId, secretKey or errorMessage through
 * StringX.orEmpty. It gives idCardRzStatus the default "FAIL" instead, so callers of the bean
 * never see an empty status for that field.
 */
package com.sk.weichat.wbx.domain.entity;

import com.fenretix.sdk.wepay.base.extentions.StringX;
import com.sk.weichat.wbx.domain.bean.WalletCreateBean;

import java.io.Serializable;

public class WalletCreateEntity implements Serializable {
    private final String walletId;
    private final String secretKey;
    private final String idCardRzStatus;
    private final String errorMessage;

    public WalletCreateEntity(String walletId, String secretKey, String idCardRzStatus, String errorMessage) {
        this.walletId = walletId;
        this.secretKey = secretKey;
        this.idCardRzStatus = idCardRzStatus;
        this.errorMessage = errorMessage;
    }

    public String getWalletId() {
        return walletId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getIdCardRzStatus() {
        return idCardRzStatus;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * "FAIL" is the only non-empty default in this class. Every other missing field becomes
     * whatever StringX.orEmpty yields, and present values are copied unchanged.
     */
    public static WalletCreateBean toBean(WalletCreateEntity entity) {
        return new WalletCreateBean(StringX.orEmpty(entity.walletId), StringX.orEmpty(entity.secretKey),
                StringX.or(entity.idCardRzStatus, "FAIL"), StringX.orEmpty(entity.errorMessage));
    }
}
