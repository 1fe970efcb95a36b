/*
 * Presenter behind the wallet home screen. The balance query result is formatted, or shown as "--"
 * when blank. For card list and settings it requests a client token with merchant id, wallet id
 * and a millisecond request id, then evokes the matching SDK page with that token. The portrait
 * check queries wallet base info and, if auth already succeeded, has the view confirm before
 * evoking AUTH_PERSON. Each network call turns loading on first and off again on both success and
 * failure, a failure passing its message to the view.
 */
package com.sk.weichat.wbx.features.main.impl;

import android.text.TextUtils;
import android.widget.Toast;

import com.fenretix.sdk.wepay.interfaces.OnEvokeResultListenerAdapter;
import com.fenretix.sdk.wepay.interfaces.WalletPay;
import com.fenretix.sdk.wepay.net.bean.AuthType;
import com.fenretix.sdk.wepay.net.bean.Status;
import com.fenretix.sdk.wepay.base.extentions.StringX;
import com.sk.weichat.wbx.base.net.FailedFlowable;
import com.sk.weichat.wbx.constant.Constants;
import com.sk.weichat.wbx.features.main.MainAPI;
import com.sk.weichat.wbx.features.main.MainPresenter;
import com.sk.weichat.wbx.platform.WbxBasePresenter;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public class MainPresenterImpl extends WbxBasePresenter<MainAPI> implements MainPresenter {

    @Override
    public void fetchWalletBalance() {
        this.selfFetchWalletQuery(walletQueryBean -> {
            // isEmpty covers both a null and an empty balance, so the formatter only ever sees a
            // present value.
            if (!TextUtils.isEmpty(walletQueryBean.getBalance())) {
                mViewAPI.onWalletBalance(Constants.AMOUNT_FORMAT.format(walletQueryBean.getBalanceBigDecimal()));
            } else {
                mViewAPI.onWalletBalance("--");
            }
        });
    }

    @Override
    public void fetchClientTokenCreate(AuthType authType) {
        mViewAPI.onLoadingDispose(true, null);
        HashMap<String, Object> params = new HashMap<>();
        params.put("version", Constants.VERSION);
        params.put("merchantId", mConfigPresenter.getMerchantInfoCache().getMerchantId());
        params.put("walletId", mConfigPresenter.getWalletIdCache());
        // requestId is the current time in milliseconds, so two requests in the same millisecond
        // share an id.
        params.put("requestId", System.currentTimeMillis());
        // businessType carries the enum constant's name, for example ACCESS_SAFETY when the
        // settings entry was clicked.
        params.put("businessType", authType.name());
        mNetPresenter.clientTokenCreate(params,
                tokenBean -> {
                    mViewAPI.onLoadingDispose(false, null);
                    // The same AuthType picks which SDK page evoke opens; no result listener is
                    // passed here.
                    mSdkPresenter.evoke(authType, tokenBean.getToken(), null);
                },
                new FailedFlowable(e -> mViewAPI.onLoadingDispose(false, e)));
    }

    @Override
    public void fetchWalletBaseInfoQuery() {
        mViewAPI.onLoadingDispose(true, null);
        HashMap<String, Object> params = new HashMap<>();
        params.put("version", Constants.VERSION);
        params.put("merchantId", mConfigPresenter.getMerchantInfoCache().getMerchantId());
        params.put("walletId", mConfigPresenter.getWalletIdCache());
        params.put("requestId", System.currentTimeMillis());
        params.put("deviceNo", WalletPay.getDeviceNumber());
        mNetPresenter.walletBaseInfoQuery(params,
                bean -> {
                    mViewAPI.onLoadingDispose(false, null);
                    // The compare ignores case, so "success" also counts; any other value, null
                    // included, evokes the check straight away.
                    if ("SUCCESS".equalsIgnoreCase(bean.getPersonRzStatus())) {
                        // The callback dismisses the dialog before evoking, so the SDK page does
                        // not open under it.
                        mViewAPI.showReAuthPresenterAlert(d -> {
                            d.dismiss();
                            evokeAuthPerson();
                        });
                    } else {
                        evokeAuthPerson();
                    }
                },
                new FailedFlowable(e -> mViewAPI.onLoadingDispose(false, e)));
    }

    private void evokeAuthPerson() {
        mSdkPresenter.evoke(AuthType.AUTH_PERSON, StringX.empty(), new OnEvokeResultListenerAdapter() {
            @Override
            public void onAuthPersonResult(@NotNull Status status, @NotNull String message) {
                // The listener unregisters itself from WalletPay as soon as its result arrives,
                // before the toast is shown.
                WalletPay.removeOnEvokeResultListener(this);
                super.onAuthPersonResult(status, message);
                if (status == Status.SUCCESS) {
                    Toast.makeText(getApplicationContext(), "人像认证成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "人像认证失败:" + message, Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
}
