/*
 * Holds the raw string fields of an order refund record and converts them into an
 * OrderRefundDetailsBean. The fields are set once in the constructor and are final. toBean is an
 * instance method, unlike the static converters of the other entities here. Unlike the
 * StringX-based converters, it passes strings through as received, null included.
 */
package com.sk.weichat.wbx.domain.entity;

import com.fenretix.sdk.wepay.base.extentions.StringKtKt;
import com.sk.weichat.wbx.domain.bean.OrderRefundDetailsBean;
import com.sk.weichat.wbx.domain.bean.enums.Status;

import java.io.Serializable;

public class OrderRefundDetailsEntity implements Serializable {
    /**
     * 商户号
     */
    private final String merchantId;

    /**
     * 申请编号
     */
    private final String requestId;

    /**
     * 订单(交易)号
     */
    private final String serialNumber;

    /**
     * 退款申请处理状态
     */
    private final String status;

    /**
     * 金额
     */
    private final String amount;

    /**
     * 货币类型
     */
    private final String currency;

    public OrderRefundDetailsEntity(final String merchantId, final String requestId, final String serialNumber, final String status, final String amount, final String currency) {
        this.merchantId = merchantId;
        this.requestId = requestId;
        this.serialNumber = serialNumber;
        this.status = status;
        this.amount = amount;
        this.currency = currency;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getStatus() {
        return status;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public OrderRefundDetailsBean toBean() {
        // amount goes in twice: once raw and once converted by StringKtKt.toAmountValue. status is
        // parsed by Status.toEnum. The arguments are positional, so they must keep the bean
        // constructor's order.
        return new OrderRefundDetailsBean(merchantId, requestId, serialNumber, Status.toEnum(status), amount, StringKtKt.toAmountValue(amount), currency);
    }
}
