/*
 * Presenter contract for refunds. It takes a request id, a serial number and an amount through
 * setters, next to fetch and query calls.
 */
package com.sk.weichat.wbx.features.funds.order;

import z1w3.mvp.support.annotations.PresenterAPI;

@PresenterAPI
public interface OrderRefundPresenter {

    void setRequestId(String requestId);

    void setAmount(String amount);

    void fetchOnlinePayRefundOrder();

    void onHttpQueryOrderRefund();

    void setSerialNumber(String number);

}
