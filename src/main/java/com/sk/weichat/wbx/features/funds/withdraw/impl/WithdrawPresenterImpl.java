/*
 * Runs the withdrawal flow for the withdraw screen. fetchWithdrawOrder builds the order request
 * from the amount, net amount and remark that the view set, sends it, and passes the returned
 * token to the SDK evoke call. The evoke listener then triggers a status query that reuses the
 * cached request map. On a success or processing status, the query stores the confirmed amount and
 * tells the view to open the result page.
 */
package com.sk.weichat.wbx.features.funds.withdraw.impl;

import android.widget.Toast;

import com.fenretix.sdk.wepay.interfaces.OnEvokeResultListenerAdapter;
import com.fenretix.sdk.wepay.interfaces.WalletPay;
import com.fenretix.sdk.wepay.net.bean.AuthType;
import com.fenretix.sdk.wepay.net.bean.Status;
import com.fenretix.sdk.wepay.base.extentions.StringX;
import com.sk.weichat.wbx.base.net.FailedFlowable;
import com.sk.weichat.wbx.constant.Constants;
import com.sk.weichat.wbx.features.funds.withdraw.WithdrawAPI;
import com.sk.weichat.wbx.features.funds.withdraw.WithdrawPresenter;
import com.sk.weichat.wbx.platform.WbxBasePresenter;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class WithdrawPresenterImpl extends WbxBasePresenter<WithdrawAPI> implements WithdrawPresenter {

    private BigDecimal mSurplusAmount;
    private BigDecimal mAmount;
    /**
     * Confirmed amount taken from the status query response; the view reads it back after
     * onQueryResultSuccessful.
     */
    private BigDecimal mAmountValue;
    private String mRemark;
    /**
     * Request map of the last submitted order, resent unchanged to the status query; it is null
     * until an order is submitted.
     */
    private Map<String, Object> mapCache;

    /**
     * Unregisters itself on its first result, so each evoke is handled once. Success or processing
     * goes on to the status query; any other status ends loading with the SDK's description.
     */
    private final OnEvokeResultListenerAdapter mEvokeListener = new OnEvokeResultListenerAdapter() {
        @Override
        public void onWithholdingResult(@NotNull Status status, @NotNull String description) {
            super.onWithholdingResult(status, description);
            WalletPay.removeOnEvokeResultListener(this);
            if (Status.SUCCESS == status || Status.PROCESS == status) {
                fetchQueryPaymentResult();
            } else {
                mViewAPI.onLoadingDispose(false, description);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also removed here in case the screen closes before the SDK reports a result.
        WalletPay.removeOnEvokeResultListener(mEvokeListener);
    }

    @Override
    public void setAmount(BigDecimal amount) {
        mAmount = amount;
    }

    @Override
    public void setSurplusAmount(BigDecimal surplusAmount) {
        mSurplusAmount = surplusAmount;
    }

    @Override
    public BigDecimal getAmountValue() {
        return mAmountValue;
    }

    @Override
    public void setRemark(String remark) {
        mRemark = remark;
    }

    @Override
    public void fetchWalletQuery() {
        selfFetchWalletQuery(bean -> mViewAPI.onWithdrawAllBalance(bean.getBalanceBigDecimal()));
    }

    @Override
    public void fetchWithdrawOrder() {
        if (mAmount == null) {
            Toast.makeText(getApplicationContext(), "请填写提现金额", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("version", Constants.VERSION);
        map.put("requestId", System.currentTimeMillis());
        map.put("merchantId", mConfigPresenter.getMerchantInfoCache().getMerchantId());
        map.put("walletId", mConfigPresenter.getWalletIdCache());
        map.put("currency", "CNY");
        map.put("remark", StringX.orEmpty(mRemark));
        // Both amounts are multiplied by Constants.HUNDRED_BIG_DECIMAL and formatted with
        // Constants.NONE_FLOAT_AMOUNT_FORMAT. mSurplusAmount is non-null here because the view
        // sets it together with mAmount.
        map.put("amount", Constants.NONE_FLOAT_AMOUNT_FORMAT
                .format(mAmount.multiply(Constants.HUNDRED_BIG_DECIMAL)));
        map.put("arrivalAmount", Constants.NONE_FLOAT_AMOUNT_FORMAT
                .format(mSurplusAmount.multiply(Constants.HUNDRED_BIG_DECIMAL)));
        map.put("notifyUrl", StringX.plus(mConfigPresenter.getEnvironmentCache().getBaseUrl(),
                Constants.NotifyServlet.WITHHOLDING.getUrl()));
        // Cached before the request so the later status query sends the same parameters, including
        // this requestId.
        mapCache = map;

        mViewAPI.onLoadingDispose(true, null);
        mNetPresenter.withholding(map, bean -> {
            mViewAPI.onLoadingDispose(false, null);
            // Loading is cleared before control passes to the SDK; the withdrawal outcome arrives
            // later through mEvokeListener.
            mSdkPresenter.evoke(AuthType.WITHHOLDING, bean.getToken(), mEvokeListener);
        }, new FailedFlowable(s -> mViewAPI.onLoadingDispose(false, s)));
    }

    private void fetchQueryPaymentResult() {
        // Without a submitted order there is nothing to query, so a stray result callback does
        // nothing.
        if (null == mapCache || mapCache.size() == 0) {
            return;
        }
        mViewAPI.onLoadingDispose(true, null);
        mNetPresenter.walletWithholdingQuery(mapCache, bean -> {
            mViewAPI.onLoadingDispose(false, null);
            String status = bean.getOrderStatus();
            // Status is compared case-insensitively, and processing counts as success here, as it
            // does in the evoke listener.
            if ("SUCCESS".equalsIgnoreCase(status) || "PROCESS".equalsIgnoreCase(status)) {
                mViewAPI.onLoadingDispose(false, null);
                // The response amount is divided by Constants.HUNDRED_BIG_DECIMAL and rounded
                // half-up to two decimals before the view reads it.
                mAmountValue = new BigDecimal(bean.getAmount()).divide(Constants.HUNDRED_BIG_DECIMAL)
                        .setScale(2, BigDecimal.ROUND_HALF_UP);
                mViewAPI.onQueryResultSuccessful();
            } else {
                mViewAPI.onLoadingDispose(false, "提现失败");
            }
        }, new FailedFlowable(s -> mViewAPI.onLoadingDispose(false, s)));
    }
}
