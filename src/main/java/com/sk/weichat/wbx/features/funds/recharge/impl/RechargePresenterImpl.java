/*
 * Runs a wallet recharge in stages: validate the amount text, request a token, then evoke the SDK
 * recharge flow with that token. A success, processing or sent status from the SDK triggers a
 * status query that reuses the cached request map. The query repeats every 200 ms while the order
 * is still processing, up to MAX_COUNT times. Each new submit resets the counter and replaces the
 * cached map. The evoke listener removes itself after its first result and is also removed on
 * destroy.
 */
package com.sk.weichat.wbx.features.funds.recharge.impl;

import android.text.TextUtils;
import android.widget.Toast;

import com.fenretix.sdk.wepay.interfaces.OnEvokeResultListenerAdapter;
import com.fenretix.sdk.wepay.interfaces.WalletPay;
import com.fenretix.sdk.wepay.net.bean.AuthType;
import com.fenretix.sdk.wepay.net.bean.Status;
import com.fenretix.sdk.wepay.base.extentions.StringX;
import com.sk.weichat.wbx.base.net.FailedFlowable;
import com.sk.weichat.wbx.constant.Constants;
import com.sk.weichat.wbx.domain.bean.TokenBean;
import com.sk.weichat.wbx.features.funds.recharge.RechargeAPI;
import com.sk.weichat.wbx.features.funds.recharge.RechargePresenter;
import com.sk.weichat.wbx.platform.WbxBasePresenter;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

public class RechargePresenterImpl extends WbxBasePresenter<RechargeAPI> implements RechargePresenter {
    /**
     * Upper bound on status queries per recharge; the counter starts at this value and is reset on
     * each submit.
     */
    private static final int MAX_COUNT = 5;

    /**
     * Map from the most recent recharge request, reused unchanged as the query body so the query
     * carries the same requestId.
     */
    private Map<String, Object> mapCache;

    private String mAmount, mRemark;
    private BigDecimal mAmountValue;

    private final AtomicInteger mCounter = new AtomicInteger(MAX_COUNT);

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the evoke listener so that a result arriving after the presenter is
        // destroyed is not delivered to it.
        WalletPay.removeOnEvokeResultListener(mEvokeListener);
    }

    @Override
    public void setAmount(String amount) {
        this.mAmount = amount;
    }

    @Override
    public void setRemark(String remark) {
        this.mRemark = remark;
    }

    @Override
    public BigDecimal getAmountValue() {
        return this.mAmountValue;
    }

    @Override
    public void fetchWalletRecharge() {
        if (TextUtils.isEmpty(mAmount)) {
            Toast.makeText(getApplicationContext(), "需要填写充值金额", Toast.LENGTH_SHORT).show();
            return;
        }

        BigDecimal amount = checkBigDecimal(mAmount);
        if (null == amount) {
            Toast.makeText(getApplicationContext(), "金额填写不正确", Toast.LENGTH_SHORT).show();
            return;
        }
        // The amount is compared as a double against Constants.MAX_MONEY; an amount equal to the
        // limit passes.
        if (amount.doubleValue() > Constants.MAX_MONEY) {
            Toast.makeText(getApplicationContext(), "充值金额超出了上限", Toast.LENGTH_SHORT).show();
            return;
        }
        this.mAmountValue = amount;
        // Restores the full query budget for this recharge, since an earlier recharge's polling
        // may have used it up.
        this.mCounter.lazySet(MAX_COUNT);
        mViewAPI.onLoadingDispose(true, null);
        final Map<String, Object> map = new HashMap<>();
        map.put("version", Constants.VERSION);
        map.put("requestId", System.currentTimeMillis());
        map.put("merchantId", mConfigPresenter.getMerchantInfoCache().getMerchantId());
        map.put("walletId", mConfigPresenter.getWalletIdCache());
        map.put("currency", "CNY");
        map.put("remark", StringX.orEmpty(mRemark));
        map.put("amount", Constants.NONE_FLOAT_AMOUNT_FORMAT.format(amount.multiply(Constants.HUNDRED_BIG_DECIMAL)));
        map.put("notifyUrl", mConfigPresenter.getEnvironmentCache().getBaseUrl()
                + Constants.NotifyServlet.RECHARGE.getUrl());
        mapCache = map;

        mNetPresenter.walletRecharge(map, (TokenBean it) -> {
                    // The loading state stays on here; the evoke listener or the status query
                    // turns it off later.
                    mSdkPresenter.evoke(AuthType.RECHARGE, it.getToken(), mEvokeListener);
                }, new FailedFlowable((message) -> mViewAPI.onLoadingDispose(false, message))
        );
    }

    private final OnEvokeResultListenerAdapter mEvokeListener = new OnEvokeResultListenerAdapter() {
        @Override
        public void onRechargeResult(@NotNull Status status, @NotNull String s) {
            // Because the listener removes itself first, it handles only one result per evoke.
            WalletPay.removeOnEvokeResultListener(this);
            super.onRechargeResult(status, s);
            if (status == Status.SUCCESS || status == Status.PROCESS || status == Status.SEND) {
                // 需要再查询一下充值是不是成功了
                fetchQueryPaymentResult();
            } else {
                mViewAPI.onLoadingDispose(false, s);
            }
        }
    };

    private void fetchQueryPaymentResult() {
        // With no cached recharge map there is nothing to query, so it returns without changing
        // the loading state.
        if (null == mapCache || mapCache.size() == 0) {
            return;
        }
        mViewAPI.onLoadingDispose(true, null);
        // 延迟200ms后查询充值结果
        getUIHandler().postDelayed(() -> {
            // With MAX_COUNT at 5, each PROCESS answer decrements the counter to 4, 3, 2, 1 and
            // then 0. The fifth such answer reaches 0 and stops polling with "充值处理中", so at most
            // five queries run, each delayed by 200 ms.
            mNetPresenter.walletRechargeQuery(mapCache, it -> {
                mViewAPI.onLoadingDispose(false, null);
                final String ret = it.getOrderStatus();
                // Status text is matched case-insensitively; any status other than SUCCESS or
                // PROCESS is treated as a failure and shown with the server's error message.
                if ("SUCCESS".equalsIgnoreCase(ret)) {
                    mViewAPI.onLoadingDispose(false, null);
                    // 充值成功
                    mViewAPI.onQueryResultSuccessful();
                } else if ("PROCESS".equalsIgnoreCase(ret)) {
                    // 充值中
                    if (mCounter.decrementAndGet() > 0) {
                        // 递归继续查询
                        fetchQueryPaymentResult();
                    } else {
                        // 查询次数用完
                        mViewAPI.onLoadingDispose(false, "充值处理中");
                    }
                } else {
                    // 其他状态，提示错误信息
                    mViewAPI.onLoadingDispose(false, "充值失败:" + it.getOrderErrorMessage());
                }
            }, new FailedFlowable((message) -> mViewAPI.onLoadingDispose(false, message)));
        }, 200);
    }

}
