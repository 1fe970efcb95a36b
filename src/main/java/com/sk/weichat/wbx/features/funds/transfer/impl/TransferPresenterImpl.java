/*
 * Holds the transfer form values and runs a transfer in three steps. fetchTransferCreateOrder
 * checks the amount and sends a create-order request. Its success hands the returned token to the
 * SDK through mSdkPresenter.evoke, and mEvokeListener then polls the order status with
 * fetchQueryPaymentResult. The create request map is kept in mapCache and sent again for each
 * query, along with requestId, serialNumber and mAmountValue from the same run, so a new order
 * replaces all of them.
 */
package com.sk.weichat.wbx.features.funds.transfer.impl;

import android.text.TextUtils;
import android.widget.Toast;

import com.fenretix.sdk.wepay.interfaces.OnEvokeResultListenerAdapter;
import com.fenretix.sdk.wepay.interfaces.WalletPay;
import com.fenretix.sdk.wepay.net.bean.AuthType;
import com.fenretix.sdk.wepay.net.bean.Status;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.fenretix.sdk.wepay.base.extentions.StringX;
import com.sk.weichat.wbx.base.net.FailedFlowable;
import com.sk.weichat.wbx.constant.Constants;
import com.sk.weichat.wbx.features.funds.transfer.TransferAPI;
import com.sk.weichat.wbx.features.funds.transfer.TransferPresenter;
import com.sk.weichat.wbx.platform.WbxBasePresenter;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

public class TransferPresenterImpl extends WbxBasePresenter<TransferAPI> implements TransferPresenter {

    private static final int MAX_COUNT = 5;

    /**
     * Queries left for an order still in PROCESS; reset to MAX_COUNT at each new order.
     */
    private final AtomicInteger mCounter = new AtomicInteger(MAX_COUNT);

    private String mAmount;
    private BigDecimal mAmountValue;

    private String mTargetWalletId;
    private String mRemark;

    private Map<String, Object> mapCache;

    private String requestId;
    private String serialNumber;

    @Override
    public void setAmount(String amount) {
        mAmount = amount;
    }

    @Override
    public void setTargetWalletId(String targetWalletId) {
        mTargetWalletId = targetWalletId;
    }

    @Override
    public void setRemark(String remark) {
        mRemark = remark;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also removed here because the listener removes itself only when a result arrives.
        WalletPay.removeOnEvokeResultListener(mEvokeListener);
    }

    @Override
    public void fetchTransferCreateOrder() {
        if (TextUtils.isEmpty(mAmount)) {
            Toast.makeText(getApplicationContext(), "需要填写转账金额", Toast.LENGTH_SHORT).show();
            return;
        }

        if(mAmount.equals("0")){
            Toast.makeText(getApplicationContext(), "需要填写正确的转账金额", Toast.LENGTH_SHORT).show();
            return;
        }


        BigDecimal value = checkBigDecimal(mAmount);

        if(null == value) {
            Toast.makeText(getApplicationContext(), "金额填写不正确", Toast.LENGTH_SHORT).show();
            return;
        }

        // Compared as a double against Constants.MAX_MONEY; a value equal to the limit is still
        // allowed.
        if(value.doubleValue()>Constants.MAX_MONEY) {
            Toast.makeText(getApplicationContext(), "转账金额超出了上限", Toast.LENGTH_SHORT).show();
            return;
        }

        mAmountValue = value;

        mCounter.lazySet(MAX_COUNT);

        mViewAPI.onLoadingDispose(true, null);

        Map<String, Object> map = new HashMap<>();
        // Millisecond timestamp used as the merchant request ID; it is also passed to the view on
        // success.
        requestId = String.valueOf(System.currentTimeMillis());
        map.put("version", Constants.VERSION);
        map.put("requestId", requestId);
        map.put("merchantId", mConfigPresenter.getMerchantInfoCache().getMerchantId());
        map.put("walletId", mConfigPresenter.getWalletIdCache());
        map.put("targetWalletId", !TextUtils.isEmpty(mTargetWalletId) ? mTargetWalletId : "");
        map.put("currency", "CNY");
        map.put("remark", StringX.orEmpty(mRemark));
        // Sent as value times HUNDRED_BIG_DECIMAL, formatted with NONE_FLOAT_AMOUNT_FORMAT, the
        // same expression used for the money given to the view on success.
        map.put("amount", Constants.NONE_FLOAT_AMOUNT_FORMAT.format(value.multiply(Constants.HUNDRED_BIG_DECIMAL)));
        map.put("notifyUrl", mConfigPresenter.getEnvironmentCache().getBaseUrl() + Constants.NotifyServlet.TRANSFER.getUrl());

        Logger.json(new Gson().toJson(map));

        // Kept so fetchQueryPaymentResult can send the same fields, including this requestId, to
        // the query endpoint.
        mapCache = map;

        mNetPresenter.transferCreateOrder(map, bean -> {
            serialNumber = bean.getSerialNumber();
            // The serial number is saved before the SDK opens so the success path can return it; a
            // failed create hides the loading view with the error.
            mSdkPresenter.evoke(AuthType.TRANSFER, bean.getToken(), mEvokeListener);
        }, new FailedFlowable(error -> mViewAPI.onLoadingDispose(false, error)));
    }

    @Override
    public BigDecimal getAmountValue(){
        return mAmountValue;
    }

    private final OnEvokeResultListenerAdapter mEvokeListener = new OnEvokeResultListenerAdapter() {

        @Override
        public void onTransferResult(@NotNull Status status, @NotNull String message) {
            // SUCCESS, PROCESS and SEND all go on to a status query, so the SDK result alone is
            // not taken as final; any other status hides loading with its message.
            WalletPay.removeOnEvokeResultListener(this);
            super.onTransferResult(status, message);
            switch (status) {
                case SUCCESS:
                case PROCESS:
                case SEND:
                    fetchQueryPaymentResult();
                    break;
                default:
                    mViewAPI.onLoadingDispose(false, message);
                    break;
            }
        }
    };

    /**
     * 查询订单结果，处理中时延时重试，最多 MAX_COUNT 次
     */
    private void fetchQueryPaymentResult() {
        // Without a create-order map there is nothing to query, so the call does nothing.
        if (null == mapCache || mapCache.size() == 0)
            return;

        mViewAPI.onLoadingDispose(true, null);
        // Each query runs 200 ms later on the UI handler, so retries are spaced by that delay.
        getUIHandler().postDelayed(() -> mNetPresenter.transferQueryOrder(mapCache, bean -> {
            mViewAPI.onLoadingDispose(false, null);
            String orderStatus = bean.getOrderStatus();
            // SUCCESS and SEND, in any letter case, both count as a completed transfer; type and
            // count are always "1" here.
            if ("SUCCESS".equalsIgnoreCase(orderStatus)|| "SEND".equalsIgnoreCase(orderStatus)) {
                // 转账成功
                mViewAPI.onLoadingDispose(false, null);
                mViewAPI.onQueryResultSuccessful(serialNumber,
                        String.valueOf(requestId),
                        Constants.NONE_FLOAT_AMOUNT_FORMAT.format(mAmountValue.multiply(Constants.HUNDRED_BIG_DECIMAL)),
                        StringX.orEmpty(mRemark),
                        "1",
                        "1");

            } else if ("PROCESS".equalsIgnoreCase(orderStatus)) {
                // 转账处理中
                int count = mCounter.decrementAndGet();
                // With MAX_COUNT 5 the counter falls to 4, 3, 2, 1 on successive PROCESS replies,
                // each starting another query, and reaches 0 on the fifth, so at most five queries
                // run before the view is told the transfer is still processing.
                if (count > 0)
                    fetchQueryPaymentResult();
                else
                    mViewAPI.onLoadingDispose(false, "转账处理中");
            } else {
                // 失败
                mViewAPI.onLoadingDispose(false, "转账失败:" + bean.getOrderErrorMessage());
            }
        }, new FailedFlowable(error -> mViewAPI.onLoadingDispose(false, error))), 200L);
    }
}
