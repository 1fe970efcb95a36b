/*
 * Holds seven raw strings from a wallet query, including a balance and two RzStatus values, and
 * copies them into a WalletQueryBean. toBean passes every field through StringX.orEmpty and parses
 * nothing. So balance stays text and no default status is chosen, unlike the "FAIL" fallback in
 * WalletCreateEntity.
 */
package com.sk.weichat.wbx.domain.entity;

import com.fenretix.sdk.wepay.base.extentions.StringX;
import com.sk.weichat.wbx.domain.bean.WalletQueryBean;

import java.io.Serializable;

public class WalletQueryEntity implements Serializable {
    private final String idCardNoDesc;
    private final String authTimes;
    private final String idCardRzStatus;
    /**
     * Kept as text. Unlike the amount in TransactionEntity2, it is never divided or formatted on
     * the way to the bean.
     */
    private final String balance;
    private final String mobileDesc;
    private final String nameDesc;
    private final String operatorRzStatus;
    public WalletQueryEntity(String idCardNoDesc, String authTimes, String idCardRzStatus, String balance, String mobileDesc, String nameDesc, String operatorRzStatus) {
        this.idCardNoDesc = idCardNoDesc;
        this.authTimes = authTimes;
        this.idCardRzStatus = idCardRzStatus;
        this.balance = balance;
        this.mobileDesc = mobileDesc;
        this.nameDesc = nameDesc;
        this.operatorRzStatus = operatorRzStatus;
    }
    public String getIdCardNoDesc() {
        return idCardNoDesc;
    }
    public String getAuthTimes() {
        return authTimes;
    }
    public String getIdCardRzStatus() {
        return idCardRzStatus;
    }
    public String getBalance() {
        return balance;
    }
    public String getMobileDesc() {
        return mobileDesc;
    }
    public String getNameDesc() {
        return nameDesc;
    }
    public String getOperatorRzStatus() {
        return operatorRzStatus;
    }
    /**
     * Arguments follow this class's own constructor order. Since all seven are strings, a mismatch
     * with WalletQueryBean's parameter order would still compile and silently mislabel values.
     */
    public static WalletQueryBean toBean(WalletQueryEntity entity) {
        return new WalletQueryBean(StringX.orEmpty(entity.idCardNoDesc), StringX.orEmpty(entity.authTimes), StringX.orEmpty(entity.idCardRzStatus), StringX.orEmpty(entity.balance),
                StringX.orEmpty(entity.mobileDesc), StringX.orEmpty(entity.nameDesc), StringX.orEmpty(entity.operatorRzStatus));
    }
}
