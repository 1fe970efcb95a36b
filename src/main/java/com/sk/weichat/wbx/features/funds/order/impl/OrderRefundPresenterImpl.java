/*
 * Presenter behind the refund screen, holding the serial number, amount and request id that the
 * activity's text watchers push in. fetchOnlinePayRefundOrder checks the serial number and amount
 * and converts the amount to cents. It sends the refund with a new timestamp request id and shows
 * a toast on success. onHttpQueryOrderRefund looks up a refund by the request id the user entered
 * and opens OrderRefundDetailsActivity with the result. Both calls show loading before the
 * request, hide it on success, and pass the failure message to the view on error.
 */
package com.sk.weichat.wbx.features.funds.order.impl;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenretix.sdk.wepay.base.extentions.StringX;
import com.sk.weichat.wbx.base.net.FailedFlowable;
import com.sk.weichat.wbx.constant.Constants;
import com.sk.weichat.wbx.features.funds.order.OrderRefundAPI;
import com.sk.weichat.wbx.features.funds.order.OrderRefundPresenter;
import com.sk.weichat.wbx.platform.WbxBasePresenter;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class OrderRefundPresenterImpl extends WbxBasePresenter<OrderRefundAPI> implements OrderRefundPresenter {

    private String mSerialNumber, mAmount, mRequestId;

    @Override
    public void setSerialNumber(String serialNumber) {
        mSerialNumber = serialNumber;
    }

    @Override
    public void setAmount(String amount) {
        mAmount = amount;
    }


    @Override
    public void setRequestId(String requestId) {
        mRequestId = requestId;
    }

    @Override
    public void fetchOnlinePayRefundOrder() {

        if (TextUtils.isEmpty(mSerialNumber)) {
            Toast.makeText(getApplicationContext(), "需要填写原订单流水号", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(mAmount)) {
            Toast.makeText(getApplicationContext(), "需要填写退款金额", Toast.LENGTH_SHORT).show();
            return;
        }

        // checkBigDecimal parses the text; a null result is treated as an invalid amount.
        BigDecimal bigDecimal = checkBigDecimal(mAmount);

        if (bigDecimal == null) {
            Toast.makeText(getApplicationContext(), "请输入正确金额", Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, Object> map = new HashMap<>();

        map.put("version", Constants.VERSION);
        map.put("merchantId", mConfigPresenter.getMerchantInfoCache().getMerchantId());
        // Each refund request gets a fresh millisecond timestamp as its request id.
        map.put("requestId", System.currentTimeMillis());
        map.put("remark", "");
        map.put("oriSerialNumber", StringX.orEmpty(mSerialNumber));
        // Refund amount in cents: "5.2" × 100 = 520, with any fraction beyond two decimals dropped
        // by longValue.
        map.put("amount", bigDecimal.multiply(Constants.HUNDRED_BIG_DECIMAL).longValue());
        map.put("notifyUrl", mConfigPresenter.getEnvironmentCache().getBaseUrl()
                + Constants.NotifyServlet.ONLINE_PAY_REFUND.getUrl());

        mViewAPI.onLoadingDispose(true, null);

        mNetPresenter.onlinePayRefundOrder(map, ignored -> {
                    mViewAPI.onLoadingDispose(false, null);
                    Toast.makeText(getApplicationContext(), "退款成功", Toast.LENGTH_SHORT).show();
                },
                new FailedFlowable(message -> mViewAPI.onLoadingDispose(false, message)));

    }

    @Override
    public void onHttpQueryOrderRefund() {
        if (TextUtils.isEmpty(mRequestId)) {
            Toast.makeText(getApplicationContext(), "需要填写查询订单号", Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, Object> map = new HashMap<>();

        map.put("version", Constants.VERSION);
        map.put("merchantId", mConfigPresenter.getMerchantInfoCache().getMerchantId());
        // The query uses the id typed by the user, not the timestamp generated for a refund
        // request.
        map.put("requestId", mRequestId);

        mViewAPI.onLoadingDispose(true, null);

        mNetPresenter.queryOrderRefundDetails(map, data -> {
                    mViewAPI.onLoadingDispose(false, null);

                    // getContext() must be an Activity here, because the details page is started
                    // from it.
                    OrderRefundDetailsActivity.goOrderRefundDetailsPage((Activity) getContext(), data);
                },
                new FailedFlowable(message -> mViewAPI.onLoadingDispose(false, message)));

    }
}
