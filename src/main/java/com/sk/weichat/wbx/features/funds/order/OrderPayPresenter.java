/*
 * Presenter contract that the payment screen fills one field at a time through the setters as the
 * user edits. fetchOnlinePayOrder sends the order with the chosen auth type, and getAmount is read
 * back to build the result page.
 */
package com.sk.weichat.wbx.features.funds.order;

import com.fenretix.sdk.wepay.net.bean.AuthType;
import com.sk.weichat.wbx.features.funds.order.impl.LimitAccType;

import java.math.BigDecimal;

import org.jetbrains.annotations.NotNull;

import z1w3.mvp.support.annotations.PresenterAPI;

@PresenterAPI
public interface OrderPayPresenter {

    void setDescription(String description);

    void setRemark(String remark);

    void setTimeout(String timeout);

    void setLimitAccType(LimitAccType accType);

    void setAmount(String amount);

    void setPartnerMerchantId(String partnerMerchantId);

    /**
     * OrderPayActivity passes ONLINEPAY when the first pay-mode entry is selected and APP_PAY for
     * any other entry.
     */
    void fetchOnlinePayOrder(@NotNull AuthType authType);

    BigDecimal getAmount();
}
