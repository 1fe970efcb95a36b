/*
 * Builds a payment-password validation order, sends it, and on success hands the returned token to
 * the SDK to run the validation. The auth type is shared state: setPayAuthType stores it, and
 * fetchPayPasswordValidateCreate reads it for both the request's authType field and the SDK evoke
 * call. Loading is switched on before the request and off on both the success and the failure
 * path.
 */
package com.sk.weichat.wbx.features.service.confirm.impl;

import android.support.annotation.NonNull;
import android.widget.Toast;

import com.fenretix.sdk.wepay.interfaces.OnEvokeResultListenerAdapter;
import com.fenretix.sdk.wepay.interfaces.WalletPay;
import com.fenretix.sdk.wepay.net.bean.AuthType;
import com.fenretix.sdk.wepay.net.bean.PayAuthType;
import com.fenretix.sdk.wepay.net.bean.Status;
import com.sk.weichat.wbx.base.net.FailedFlowable;
import com.sk.weichat.wbx.constant.Constants;
import com.sk.weichat.wbx.features.service.confirm.ConfirmPasswordAPI;
import com.sk.weichat.wbx.features.service.confirm.ConfirmPasswordPresenter;
import com.sk.weichat.wbx.platform.WbxBasePresenter;

import org.jetbrains.annotations.NotNull;

import java.util.HashMap;
import java.util.Map;

public class ConfirmPasswordPresenterImpl extends WbxBasePresenter<ConfirmPasswordAPI> implements ConfirmPasswordPresenter {
    /**
     * Null until the view reports a selection; the request then carries an empty authType.
     */
    private PayAuthType mType;

    @Override
    public void setPayAuthType(PayAuthType type) {
        mType = type;
    }

    @Override
    public void fetchPayPasswordValidateCreate() {
        Map<String, Object> params = new HashMap<>();
        params.put("version", Constants.VERSION);
        params.put("merchantId", mConfigPresenter.getMerchantInfoCache().getMerchantId());
        params.put("walletId", mConfigPresenter.getWalletIdCache());
        params.put("notifyUrl", mConfigPresenter.getEnvironmentCache().getBaseUrl() + Constants.NotifyServlet.PAY_PASSWORD_VALIDATE.getUrl());
        // The current time in milliseconds serves as the request id.
        params.put("requestId", System.currentTimeMillis());
        params.put("authType", mType != null ? toCovert(mType) : "");

        mViewAPI.onLoadingDispose(true, null);
        mNetPresenter.payPasswordValidateCreate(params
                , response -> {
                    mViewAPI.onLoadingDispose(false, null);
                    mSdkPresenter.evoke(AuthType.VALIDATE_PASSWORD, mType, response.getToken(), new OnEvokeResultListenerAdapter() {
                        @Override
                        public void onValidatePasswordResult(@NotNull Status status, @NotNull String cause) {
                            // Removing itself from WalletPay on the first validation result means
                            // each request's listener reacts to one result only.
                            WalletPay.removeOnEvokeResultListener(this);
                            super.onValidatePasswordResult(status, cause);
                            Toast.makeText(getApplicationContext(), "确认密码 >>> status" + status + ", cause:" + cause, Toast.LENGTH_LONG).show();
                        }
                    });
                }
                , new FailedFlowable(cause -> mViewAPI.onLoadingDispose(false, cause))
        );
    }

    /**
     * Only FORCE_FACE_SCAN yields a value, the name FACE_SCAN; FORCE_PAY_PASSWORD and every other
     * type give an empty string, the same as having no choice.
     */
    private String toCovert(@NonNull PayAuthType mType) {
        if (mType == PayAuthType.FORCE_FACE_SCAN) {
            return PayAuthType.FACE_SCAN.name();
        }
        return "";
    }
}
