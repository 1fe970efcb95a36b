/*
 * Presenter contract for recharge: the view feeds in raw amount and remark text, starts the
 * recharge, and later reads the parsed amount.
 */
package com.sk.weichat.wbx.features.funds.recharge;

import java.math.BigDecimal;

import z1w3.mvp.support.annotations.PresenterAPI;

@PresenterAPI
public interface RechargePresenter {
    void setAmount(String amount);

    void setRemark(String remark);

    BigDecimal getAmountValue();

    void fetchWalletRecharge();

}
