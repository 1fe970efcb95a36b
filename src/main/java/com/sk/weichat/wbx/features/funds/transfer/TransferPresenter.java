package com.sk.weichat.wbx.features.funds.transfer;

import java.math.BigDecimal;

import z1w3.mvp.support.annotations.PresenterAPI;

@PresenterAPI
public interface TransferPresenter {
    /**
     * 设置转账金额
     *
     * @param amount 转账金额
     */
    void setAmount(String amount);

    /**
     * 设置收款方钱包ID
     *
     * @param targetWalletId 钱包ID
     */
    void setTargetWalletId(String targetWalletId);

    /**
     * 设置备注
     *
     * @param remark 备注
     */
    void setRemark(String remark);

    /**
     * 创建转账订单
     */
    void fetchTransferCreateOrder();

    /**
     * Returns the amount from the last order request that passed validation, or null before any
     * such request.
     */
    BigDecimal getAmountValue();
}
