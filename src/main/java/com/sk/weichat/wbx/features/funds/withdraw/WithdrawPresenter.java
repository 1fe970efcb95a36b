/*
 * Withdraw presenter contract: the view pushes the amount, net amount and remark through setters,
 * starts the balance query or the order, and reads back the confirmed amount.
 */
package com.sk.weichat.wbx.features.funds.withdraw;

import java.math.BigDecimal;

import z1w3.mvp.support.annotations.PresenterAPI;

@PresenterAPI
public interface WithdrawPresenter {

    void fetchWalletQuery();

    void fetchWithdrawOrder();

    void setAmount(BigDecimal amount);

    void setSurplusAmount(BigDecimal surplusAmount);

    void setRemark(String remark);

    BigDecimal getAmountValue();
}
