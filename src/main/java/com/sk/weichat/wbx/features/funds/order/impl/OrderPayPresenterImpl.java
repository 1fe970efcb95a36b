/*
 * Builds an online payment order from values the screen sets through the setters, then hands the
 * returned token to the wallet SDK and polls the server for the final status. fetchOnlinePayOrder
 * checks its inputs and waits for the request IP. It then builds one parameter map whose keys
 * depend on the AuthType, keeps that map in mapCache and sends it through
 * selfFetchNetRequestByAuthType. On success, mSdkPresenter.evoke is called with mEvokeListener. An
 * online-pay result of SUCCESS, PROCESS or SEND starts fetchQueryPaymentResult, which sends the
 * cached map to the query endpoint after a delay and retries while the status stays PROCESS. The
 * setters must run before fetchOnlinePayOrder. onDestroy drops pending callbacks and unregisters
 * the listener.
 */
package com.sk.weichat.wbx.features.funds.order.impl;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenretix.sdk.wepay.interfaces.OnEvokeResultListenerAdapter;
import com.fenretix.sdk.wepay.interfaces.WalletPay;
import com.fenretix.sdk.wepay.net.bean.AuthType;
import com.fenretix.sdk.wepay.net.bean.Status;
import com.google.gson.Gson;
import com.fenretix.sdk.wepay.base.extentions.StringX;
import com.sk.weichat.wbx.base.net.FailedFlowable;
import com.sk.weichat.wbx.constant.Constants;
import com.sk.weichat.wbx.domain.bean.TokenBean;
import com.sk.weichat.wbx.domain.entity.ProductEntity;
import com.sk.weichat.wbx.features.funds.order.OrderPayAPI;
import com.sk.weichat.wbx.features.funds.order.OrderPayPresenter;
import com.sk.weichat.wbx.platform.Lazy;
import com.sk.weichat.wbx.platform.WbxBasePresenter;
import com.fenretix.sdk.wepay.platform.consumer.Consumer;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

public class OrderPayPresenterImpl extends WbxBasePresenter<OrderPayAPI> implements OrderPayPresenter {

    /**
     * Counter start for status queries: with 5, an order that keeps answering PROCESS is queried
     * five times before the user sees "支付处理中".
     */
    private static final int MAX_COUNT = 5;

    /**
     * Remaining query budget for the current order; reset each time fetchOnlinePayOrder builds a
     * new order and decremented only on a PROCESS answer.
     */
    private final AtomicInteger mCounter = new AtomicInteger(MAX_COUNT);
    private final Gson mGson = new Gson();
    /**
     * Main-looper handler, created on first use; used for the loading posts in
     * selfFetchNetRequestByAuthType and cleared in onDestroy.
     */
    private final Lazy<Handler> mUiHandlerLazy = new Lazy<>(() -> new Handler(Looper.getMainLooper()));

    private String mDescription, mRemark, mTimeout, mAmount, mPartnerMerchantId;

    private LimitAccType mLimitAccType;

    /**
     * Parameters of the last order built; fetchQueryPaymentResult sends this same map to the query
     * endpoint, so it stays null until an order has been built.
     */
    private Map<String, Object> mapCache;

    private BigDecimal mAmountBigDecimal;

    @Override
    public void setDescription(String description) {
        mDescription = description;
    }

    @Override
    public void setRemark(String remark) {
        mRemark = remark;
    }

    @Override
    public void setTimeout(String timeout) {
        mTimeout = timeout;
    }

    @Override
    public void setAmount(String amount) {
        mAmount = amount;
    }

    @Override
    public void setPartnerMerchantId(String partnerMerchantId) {
        mPartnerMerchantId = partnerMerchantId;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes pending posts so no loading update runs on a view that is being torn down.
        mUiHandlerLazy.getValue().removeCallbacksAndMessages(null);
        mUiHandlerLazy.dispose();
        // Unregisters the evoke listener in case the SDK never delivered a result, which would
        // otherwise have removed it.
        WalletPay.removeOnEvokeResultListener(mEvokeListener);
    }

    @Override
    public void fetchOnlinePayOrder(@NotNull AuthType authType) {

        if (TextUtils.isEmpty(mDescription)) {
            Toast.makeText(getApplicationContext(), "需要填写商品摘要", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(mAmount)) {
            Toast.makeText(getApplicationContext(), "需要填写订单金额", Toast.LENGTH_SHORT).show();
            return;
        }

        // Only APP_PAY requires a timeout; ONLINEPAY falls back to the default set below.
        if (AuthType.APP_PAY == authType && TextUtils.isEmpty(mTimeout)) {
            Toast.makeText(getApplicationContext(), "需要填写超时时间", Toast.LENGTH_SHORT).show();
            return;
        }

        // Everything below runs only once the request IP is available.
        mNetPresenter.futureRequestIp(requestIp -> {
            mAmountBigDecimal = null;
            // Gives each new order a fresh retry budget, whatever the previous order used.
            mCounter.lazySet(MAX_COUNT);

            // mAmount must parse as a decimal number; new BigDecimal throws otherwise.
            mAmountBigDecimal = new BigDecimal(mAmount);

            Map<String, Object> map = new HashMap<>();

            map.put("requestIp", requestIp);
            map.put("version", Constants.VERSION);
            map.put("requestId", System.currentTimeMillis());
            map.put("merchantId", mConfigPresenter.getMerchantInfoCache().getMerchantId());
            // StringX.or is given "1440" as the alternative to the entered timeout.
            map.put("timeout", StringX.or(mTimeout, "1440"));

            // 商品隐藏信息（JSON 格式）
            List<ProductEntity> list = Collections.singletonList(new ProductEntity(
                    mDescription, "1", String.valueOf(
                    mAmountBigDecimal
                            .multiply(Constants.HUNDRED_BIG_DECIMAL)
                            .longValue()),
                    "TensorFlow-Test", mDescription
            ));

            // The single product entry is serialized to a JSON array string; its price is in
            // cents, e.g. "12.34" becomes "1234".
            map.put("hiddenPD", mGson.toJson(list));

            map.put("notifyUrl", mConfigPresenter.getEnvironmentCache().getBaseUrl() +
                    Constants.NotifyServlet.ONLINE_PAY_ORDER.getUrl());

            map.put("productInfo", StringX.orEmpty(mDescription));

            if (AuthType.ONLINEPAY == authType) {
                map.put("wakeUpModel", "SDK");
                map.put("walletId", mConfigPresenter.getWalletIdCache());
                // Amount in cents: "12.34" × 100 = 1234; longValue drops any fraction beyond two
                // decimals, so "12.345" also yields 1234.
                map.put("amount", mAmountBigDecimal
                        .multiply(Constants.HUNDRED_BIG_DECIMAL)
                        .longValue());
                map.put("currency", "CNY");
            } else if (AuthType.APP_PAY == authType) {
                map.put("paymentModeCode", "WEBOX-APP_PAY-P2P");
                map.put("remark", StringX.orEmpty(mRemark));

                if (!TextUtils.isEmpty(mPartnerMerchantId)) {
                    // With a partner merchant, the partner id replaces the merchantId set earlier
                    // and this merchant's own id is sent as partnerId.
                    map.put("merchantId", StringX.orEmpty(mPartnerMerchantId));
                    map.put("partnerId", mConfigPresenter.getMerchantInfoCache().getMerchantId());
                }

                map.put("callbackUrl", mConfigPresenter.getEnvironmentCache().getBaseUrl() + "callback");
                map.put("openId", mConfigPresenter.getWalletIdCache());
                map.put("orderAmount", mAmountBigDecimal
                        .multiply(Constants.HUNDRED_BIG_DECIMAL)
                        .longValue());
                map.put("orderCurrency", "CNY");

                // limitAccType is sent only when it differs from DEFAULT.
                if (mLimitAccType != LimitAccType.DEFAULT)
                    map.put("limitAccType", mLimitAccType);
            }

            // Stored before the request so a later status query reuses exactly these parameters.
            mapCache = map;

            selfFetchNetRequestByAuthType(map, authType,
                    tokenBean -> mSdkPresenter.evoke(authType, tokenBean.getToken(), mEvokeListener));
        });
    }

    @Override
    public void setLimitAccType(LimitAccType limitAccType) {
        mLimitAccType = limitAccType;
    }

    @Override
    public BigDecimal getAmount() {
        // Before any order is built this returns 0.00 rather than null.
        return mAmountBigDecimal == null ? new BigDecimal("0.00") : mAmountBigDecimal;
    }

    private void selfFetchNetRequestByAuthType(
            Map<String, Object> apiParams,
            @NotNull AuthType authType,
            Consumer<TokenBean> consumer) {

        if (AuthType.ONLINEPAY == authType) {

            // Posted through the main-looper handler so the loading view is shown on the main
            // thread; the response callbacks then hide it or show the failure message.
            mUiHandlerLazy.getValue().post(() -> mViewAPI.onLoadingDispose(true, null));

            mNetPresenter.onlinePayOrder(apiParams, tokenBean -> {
                        mViewAPI.onLoadingDispose(false, null);
                        consumer.accept(tokenBean);
                    },
                    new FailedFlowable(message -> mViewAPI.onLoadingDispose(false, message)));


        } else if (AuthType.APP_PAY == authType) {

            mUiHandlerLazy.getValue().post(() -> mViewAPI.onLoadingDispose(true, null));

            mNetPresenter.appPayCreateOrder(apiParams,
                    tokenBean -> {
                        mViewAPI.onLoadingDispose(false, null);
                        consumer.accept(tokenBean);
                    },
                    new FailedFlowable(message -> mViewAPI.onLoadingDispose(false, message)));

        }
    }

    /**
     * 延时递归查询支付结果，处理中时最多重试 MAX_COUNT 次
     */
    private void fetchQueryPaymentResult() {

        // Nothing is queried unless an order map has been built.
        if (this.mapCache == null || this.mapCache.size() == 0) return;

        mViewAPI.onLoadingDispose(true, null);

        // Each query waits 200 ms; a PROCESS answer schedules the next query the same way, so
        // queries run one after another rather than in parallel.
        getUIHandler().postDelayed(() -> mNetPresenter.onlinePayOrderQuery(mapCache, orderQueryBean -> {

            mViewAPI.onLoadingDispose(false, null);

            String orderStatus = orderQueryBean.getOrderStatus();

            if ("SUCCESS".equalsIgnoreCase(orderStatus)) {

                mViewAPI.onLoadingDispose(false, null);
                mViewAPI.onQueryResultSuccessful();

            } else if ("PROCESS".equalsIgnoreCase(orderStatus)) {

                // Example with MAX_COUNT 5: successive PROCESS answers bring the counter to 4, 3,
                // 2 and 1, each starting another query; the fifth brings it to 0 and shows
                // "支付处理中".
                if (0 < mCounter.decrementAndGet()) fetchQueryPaymentResult();
                else {
                    mViewAPI.onLoadingDispose(false, "支付处理中");
                }

            } else {
                // Any status other than SUCCESS or PROCESS is shown as a failure with the server's
                // error message.
                mViewAPI.onLoadingDispose(false, "支付失败:" + orderQueryBean.getOrderErrorMessage());
            }

        }, new FailedFlowable(message -> mViewAPI.onLoadingDispose(false, message))), 200);
    }


    /**
     * Each callback unregisters the listener first, so one evoke is handled once; APP_PAY results
     * are not queried further.
     */
    private final OnEvokeResultListenerAdapter mEvokeListener = new OnEvokeResultListenerAdapter() {

        @Override
        public void onAppPayResult(@NotNull Status status, @NotNull String message) {
            WalletPay.removeOnEvokeResultListener(this);
        }

        @Override
        public void onOnlinePayResult(@NotNull Status status, @NotNull String message) {
            WalletPay.removeOnEvokeResultListener(this);

            // These statuses are not taken as final; the server is queried for the order's actual
            // state.
            if (status == Status.SUCCESS || status == Status.PROCESS || status == Status.SEND) {
                fetchQueryPaymentResult();
            } else {
                mViewAPI.onLoadingDispose(false, message);
            }
        }

    };

}
