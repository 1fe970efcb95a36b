/*
 * Holds the wallet sign-up form state and drives the creation flow. Setters store field values.
 * submit checks them in order, then sends a wallet-create request through the net presenter
 * together with the device IP, MAC address and merchant data. On success it caches the wallet id
 * and a masked user record, then calls WalletPay.evoke for an automatic certificate check. That
 * check reports back through mEvokeListener to the view. The public IP is fetched on a background
 * thread at creation, and fetched again on submit if it has not arrived yet.
 */
package com.sk.weichat.wbx.features.signup.impl;

import android.text.TextUtils;
import android.widget.Toast;

import com.fenretix.sdk.wepay.interfaces.OnEvokeResultListenerAdapter;
import com.fenretix.sdk.wepay.interfaces.WalletPay;
import com.fenretix.sdk.wepay.net.bean.AuthType;
import com.fenretix.sdk.wepay.net.bean.Status;
import com.sk.weichat.util.PreferenceUtils;
import com.sk.weichat.wbx.base.net.FailedFlowable;
import com.sk.weichat.wbx.constant.Constants;
import com.sk.weichat.wbx.domain.info.UserInfo;
import com.sk.weichat.wbx.features.signup.OpenWalletAPI;
import com.sk.weichat.wbx.features.signup.OpenWalletPresenter;
import com.sk.weichat.wbx.platform.WbxBasePresenter;
import com.sk.weichat.wbx.utils.NetUtils;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public class OpenWalletPresenterImpl extends WbxBasePresenter<OpenWalletAPI> implements OpenWalletPresenter {

    private String mRealName, mPersonId, mPhoneNumber, mNickName;
    private Constants.ProfessionType mProfessionType;
    /**
     * Written by the background thread in fetchNetIp and read on submit, so it is volatile to make
     * the written value visible across threads.
     */
    private volatile String netIp;

    /**
     * Unregisters itself on the first result, so a later evoke does not report twice. It tells the
     * view that installation succeeded whatever status arrives.
     */
    private final OnEvokeResultListenerAdapter mEvokeListener = new OnEvokeResultListenerAdapter() {
        @Override
        public void onAutoCheckCerResult(@NotNull Status status, @NotNull String msg) {
            super.onAutoCheckCerResult(status, msg);
            WalletPay.removeOnEvokeResultListener(this);

            mViewAPI.onCerInstallSuccessful();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Started early so the IP is usually known by the time the user submits.
        fetchNetIp();

        mViewAPI = getViewAPI();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener in case the presenter is destroyed before any certificate result
        // arrives.
        WalletPay.removeOnEvokeResultListener(mEvokeListener);
    }

    @Override
    public void setRealName(String _realName) {
        mRealName = _realName;
    }

    @Override
    public void setPersonId(String _personId) {
        mPersonId = _personId;
    }

    @Override
    public void setPhoneNumber(String _phoneNumber) {
        mPhoneNumber = _phoneNumber;
    }

    @Override
    public void setNickName(String _nickName) {
        mNickName = _nickName;
    }

    @Override
    public void setProfessionType(Constants.ProfessionType _professionType) {
        mProfessionType = _professionType;
    }

    @Override
    public void submit() {
        // Fields are checked in a fixed order and only the first empty one is reported. Null and
        // "" both count as empty.
        if (TextUtils.isEmpty(mRealName)) {
            Toast.makeText(getApplicationContext(), "请填写姓名", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(mPersonId)) {
            Toast.makeText(getApplicationContext(), "请填写身份证号", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(mPhoneNumber)) {
            Toast.makeText(getApplicationContext(), "请填写手机号", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(mNickName)) {
            Toast.makeText(getApplicationContext(), "请填写昵称", Toast.LENGTH_SHORT).show();
            return;
        }

        // An IP still missing means the lookup has not finished or failed. The lookup is restarted
        // and the user must submit again.
        if (TextUtils.isEmpty(netIp)) {
            fetchNetIp();
            Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }

        mViewAPI.onLoadingDispose(true, null);
        mNetPresenter.walletCreate(new HashMap<String, Object>() {{
            put("ip", netIp);
            put("mac", NetUtils.getMacAddress(getApplicationContext()));
            put("version", Constants.VERSION);
            // The current time in milliseconds serves as the request id.
            put("requestId", System.currentTimeMillis());
            put("merchantUserId", PreferenceUtils.getString(getApplicationContext(), "userid"));
            put("merchantId", mConfigPresenter.getMerchantInfoCache().getMerchantId());
            put("idCardType", "IDCARD");
            put("name", mRealName);
            put("idCardNo", mPersonId);
            put("mobile", mPhoneNumber);
            put("nickName", mNickName);
            put("profession", mProfessionType.getDesc());
            put("userId", PreferenceUtils.getString(getApplicationContext(), "userid"));
        }}, bean -> {
            // Success needs a bean, a non-empty wallet id and status "SUCCESS". Otherwise any
            // returned wallet id is still passed to the view, and the loading state ends with the
            // server's cause or a generic failure text.
            if (bean == null || TextUtils.isEmpty(bean.getWalletId()) || !"SUCCESS".equals(bean.getStatus())) {
                if (bean != null && !TextUtils.isEmpty(bean.getWalletId()))
                    mViewAPI.onCerInstallalready(bean.getWalletId());
                mViewAPI.onLoadingDispose(false, bean == null || TextUtils.isEmpty(bean.getCause()) ? "实名认证失败" : bean.getCause());
                return;
            }

            mViewAPI.onLoadingDispose(false, "请求成功啦");
            mConfigPresenter.setWalletId(bean.getWalletId());
            String displayName;
            // Masks the name for display. "ABCD" becomes "A*D", "AB" becomes "A*" and "A" becomes
            // "A*". The validation above rules out an empty name.
            if (mRealName.length() > 2) {
                String header = mRealName.substring(0, 1);
                displayName = header + "*" + mRealName.substring(mRealName.length() - 1);
            } else {
                displayName = mRealName.substring(0, 1) + "*";
            }
            mConfigPresenter.setUserInfo(new UserInfo(displayName, mRealName, mPersonId, mPhoneNumber, mNickName));


            // The certificate check starts only after the SDK presenter's pre-main-page step calls
            // back. It uses the wallet id just cached and the secret key from the create response.
            mSdkPresenter.beforeJoinMainPage(v -> WalletPay.evoke(mConfigPresenter.getMerchantInfoCache().getMerchantId(), mConfigPresenter.getWalletIdCache(), bean.getSecretKey(), AuthType.AUTO_CHECK_CER, mEvokeListener));

        }, new FailedFlowable(message -> {
            // Network or server failures end the loading state and show the failure message.
            mViewAPI.onLoadingDispose(false, message);
        }));
    }

    private void fetchNetIp() {
        // Runs on a new thread so the network lookup stays off the calling thread. The result
        // lands in netIp whenever it finishes.
        new Thread(() -> netIp = NetUtils.getNetIp()).start();
    }
}
