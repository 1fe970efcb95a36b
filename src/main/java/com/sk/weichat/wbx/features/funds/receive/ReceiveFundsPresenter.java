/*
 * Presenter contract for receiving funds: the view pushes the request and wallet ids through the
 * setters, then triggers one of three network actions.
 */
package com.sk.weichat.wbx.features.funds.receive;

import z1w3.mvp.support.annotations.PresenterAPI;

@PresenterAPI
public interface ReceiveFundsPresenter {
    void setRequestId(String requestId);

    void setWalletId(String walletId);

    /**
     * 转账接收
     */
    void fetchTransferConfirmOrder();

    /**
     * 转账拒收
     */
    void fetchTransferRefuseOrder();

    /**
     * 抢红包
     */
    void fetchRedPacketGrab();

}
