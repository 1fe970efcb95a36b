/*
 * Wallet home screen: it shows the balance and routes each entry view to a page or a presenter
 * action. onCreate looks up the presenters, copies the user's stored wallet id into the config
 * cache, styles the toolbar and then reports the cached wallet id to the server. onResume
 * refreshes the balance and binds the sixteen entry views to accept, and onPause repeats that
 * binding with null. Most clicks open a Navigator page; bank card and settings need a client
 * token, certificate deletion calls the SDK directly, and the portrait check starts a base info
 * query, with answers coming back through onWalletBalance and showReAuthPresenterAlert.
 */
package com.sk.weichat.wbx.features.main.impl;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenretix.sdk.wepay.interfaces.WalletPay;
import com.fenretix.sdk.wepay.net.bean.AuthType;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.ui.base.CoreManager;
import com.fenretix.sdk.wepay.base.extentions.ViewX;
import com.sk.weichat.wbx.base.navigator.Navigator;
import com.sk.weichat.wbx.features.funds.redpack.SendRedpackType;
import com.sk.weichat.wbx.features.main.MainAPI;
import com.sk.weichat.wbx.features.main.MainPresenter;
import com.fenretix.sdk.wepay.platform.OnSingleClick;
import com.sk.weichat.wbx.platform.SupportBarPresenterUI;
import com.fenretix.sdk.wepay.platform.consumer.Consumer;
import com.sk.weichat.wbx.platform.presenter.ConfigPresenter;
import com.sk.weichat.wbx.platform.presenter.impl.ConfigPresenterImpl;
import com.sk.weichat.wbx.platform.presenter.impl.NetPresenterImpl;
import com.sk.weichat.wbx.platform.presenter.impl.SdkPresenterImpl;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import z1w3.mvp.support.annotations.InjectPresenter;

/**
 * getPresenterAPI in onCreate resolves MainPresenter and ConfigPresenter from the implementations
 * listed here.
 */
@InjectPresenter(values = {ConfigPresenterImpl.class, NetPresenterImpl.class, SdkPresenterImpl.class, MainPresenterImpl.class})
public class MainActivity extends SupportBarPresenterUI implements MainAPI, OnSingleClick<View> {


    // Provides the cached wallet id and merchant info that uploadPacketId and certificate deletion
    // read.
    private ConfigPresenter mConfigPresenter;
    private MainPresenter mMainPresenter;
    private TextView mWalletBalanceTv;
    // The sixteen entry views below are bound in initView, passed to ViewX in onResume and
    // onPause, and compared by reference in accept.
    private LinearLayout mRechargeBtn;
    private LinearLayout mWithdrawBtn;
    private RelativeLayout mBillingDetailsBtn;
    private RelativeLayout mRedPackDetailsBtn;
    private RelativeLayout mAccountInfoBtn;
    private RelativeLayout mBankCardBtn;
    private RelativeLayout mSettingsBtn;
    private RelativeLayout mValueAddedBtn;
    private Button mTransferBtn;
    private Button mSendRedPackBtn;
    private Button mReceiveFundsBtn;
    private Button mOrderPayBtn;
    private Button mOrderRefundBtn;
    private Button mDeleteCerBtn;
    private Button mCheckPasswordBtn;
    private Button mPersonAuthBtn;

    public static void goPage(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Both lookups run before super.onCreate, so mConfigPresenter is ready for the wallet id
        // step and for uploadPacketId below.
        mMainPresenter = getPresenterAPI(MainPresenter.class);
        mConfigPresenter = getPresenterAPI(ConfigPresenter.class);
        super.onCreate(savedInstanceState);
        // Views are looked up only after super.onCreate, because the layout from setContentView()
        // must be in place first.
        Toolbar toolbar = findViewById(R.id.toolbar);

        TextView toolbarLeftTv = toolbar.findViewById(R.id.webox_toolbar_name);

        // The wallet id must be stored before uploadPacketId, which reads it back from the cache. A
        // user without a wallet id keeps the one chosen on Start or just created.
        if (CoreManager.getSelf(getApplicationContext()).getPacketID() != null)
            mConfigPresenter.setWalletId(CoreManager.getSelf(getApplicationContext()).getPacketID());

        TextView tvRight = findViewById(R.id.webox_toolbar_right);
        tvRight.setText("充值");
        toolbarLeftTv.setText("我的钱包");
        toolbarLeftTv.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        toolbar.setBackgroundColor(Color.parseColor("#2765FD"));
        setSupportActionBar(toolbar);
        // 上传 packet ID
        uploadPacketId();
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.wbx_demo_activity_main);
    }

    // accept identifies clicks by comparing against these exact references, so an entry view not
    // bound here can never be matched.
    @Override
    public void initView() {
        super.initView();
        mWalletBalanceTv = findViewById(R.id.tv_walletBalance);
        mRechargeBtn = findViewById(R.id.btn_recharge);
        mWithdrawBtn = findViewById(R.id.btn_withdraw);
        mBillingDetailsBtn = findViewById(R.id.btn_billingDetails);
        mRedPackDetailsBtn = findViewById(R.id.brn_redPackDetails);
        mAccountInfoBtn = findViewById(R.id.btn_accountInfo);
        mBankCardBtn = findViewById(R.id.btn_myBankCard);
        mSettingsBtn = findViewById(R.id.btn_settings);
        mValueAddedBtn = findViewById(R.id.btn_plusService);
        mTransferBtn = findViewById(R.id.btn_transfer);
        mSendRedPackBtn = findViewById(R.id.btn_sendRedPack);
        mReceiveFundsBtn = findViewById(R.id.btn_receiveFunds);
        mOrderPayBtn = findViewById(R.id.btn_orderPay);
        mOrderRefundBtn = findViewById(R.id.btn_orderRefund);
        mDeleteCerBtn = findViewById(R.id.btn_deleteCer);
        mCheckPasswordBtn = findViewById(R.id.btn_confirmPassword);
        mPersonAuthBtn = findViewById(R.id.btn_personAuth);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The balance is fetched again on every resume, so it reflects whatever changed while
        // another page was in front.
        mMainPresenter.fetchWalletBalance();
        ViewX.singleClick(this, mRechargeBtn, mWithdrawBtn, mBillingDetailsBtn, mRedPackDetailsBtn, mAccountInfoBtn,
                mBankCardBtn, mSettingsBtn, mValueAddedBtn, mTransferBtn, mSendRedPackBtn, mReceiveFundsBtn,
                mOrderPayBtn, mOrderRefundBtn, mDeleteCerBtn, mCheckPasswordBtn, mPersonAuthBtn);
    }

    // Reports the user's wallet id to the app server: the access token, user id and cached wallet
    // id go as params of a GET to apiUrl plus user/savePacketID. Both callbacks are empty, so
    // neither success nor error ever reaches the screen.
    private void uploadPacketId() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", CoreManager.getSelfStatus(getApplicationContext()).accessToken);
        params.put("userID", CoreManager.getSelf(this).getUserId());
        // Read from the cache, which onCreate has just filled from the profile when a stored id
        // existed.
        params.put("packetID", mConfigPresenter.getWalletIdCache());
        HttpUtils.get().url(CoreManager.requireConfig(MyApplication.getInstance()).apiUrl + "user"
                + "/savePacketID" + "")
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {

                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors the onResume call over the same views, with null instead of this as the
        // consumer.
        ViewX.singleClick(null, mRechargeBtn, mWithdrawBtn, mBillingDetailsBtn, mRedPackDetailsBtn, mAccountInfoBtn,
                mBankCardBtn, mSettingsBtn, mValueAddedBtn, mTransferBtn, mSendRedPackBtn, mReceiveFundsBtn,
                mOrderPayBtn, mOrderRefundBtn, mDeleteCerBtn, mCheckPasswordBtn, mPersonAuthBtn);
    }

    // Forwards the presenter's loading flag and optional message to the base class's loading
    // display.
    @Override
    public void onLoadingDispose(boolean isShow, String message) {
        setLoadingDispose(isShow, message);
    }

    @Override
    public void accept(View v) {
        if (v == mRechargeBtn) {
            Navigator.INSTANCE.goRechargePage(this);
        } else if (v == mWithdrawBtn) {
            Navigator.INSTANCE.goWithdrawPage(this);
        } else if (v == mBillingDetailsBtn) {
            Navigator.INSTANCE.goBillDetailsPage(this);
        } else if (v == mRedPackDetailsBtn) {
            Navigator.INSTANCE.goRedPackageDetailsPage(this);
        } else if (v == mAccountInfoBtn) {
            Navigator.INSTANCE.goAccountInfoPage(this);
        } else if (v == mValueAddedBtn) {
            Navigator.INSTANCE.goPlusServicePage(this);
        } else if (v == mTransferBtn) {
            Navigator.INSTANCE.goTransferPage(this, "");
        } else if (v == mSendRedPackBtn) {
            Navigator.INSTANCE.goSendRedPackPage(this, SendRedpackType.DEFAULT, "");
        } else if (v == mReceiveFundsBtn) {
            Navigator.INSTANCE.goReceiveFundsPage(this);
        } else if (v == mOrderPayBtn) {
            Navigator.INSTANCE.goOrderPayPage(this);
        } else if (v == mOrderRefundBtn) {
            Navigator.INSTANCE.goOrderRefundPage(this);
        } else if (v == mCheckPasswordBtn) {
            Navigator.INSTANCE.goConfirmPasswordPage(this);
        } else if (v == mBankCardBtn) {
            mMainPresenter.fetchClientTokenCreate(AuthType.ACCESS_CARDlIST);
        } else if (v == mSettingsBtn) {
            mMainPresenter.fetchClientTokenCreate(AuthType.ACCESS_SAFETY);
        } else if (v == mDeleteCerBtn) {
            // The SDK answers with a map read by key: delResult tells whether deletion worked,
            // while existCer and cerFile describe the certificate file for the failure message.
            Map<String, Object> map = WalletPay.deleteCert(
                    mConfigPresenter.getMerchantInfoCache().getMerchantId(),
                    mConfigPresenter.getWalletIdCache());
            String cerFile;
            Object delResult = map.get("delResult");
            // A missing delResult counts as failure, and the null check comes first so the Boolean
            // cast never unboxes null.
            if (delResult != null && (Boolean) delResult) {
                Toast.makeText(this, "证书删除成功", Toast.LENGTH_LONG).show();
            } else {
                cerFile = (String) map.get("cerFile");
                // If existCer is absent the cast yields null and the message prints the word null.
                Toast.makeText(this, "证书删除失败\n文件是否存在:" + (Boolean) map.get("existCer") + "\n文件路径：" + cerFile, Toast.LENGTH_LONG).show();
            }
        } else if (v == mPersonAuthBtn) {
            // The portrait check begins with a base info query; the presenter decides from its
            // result whether to ask the user first.
            mMainPresenter.fetchWalletBaseInfoQuery();
        }
    }

    // Receives either a formatted amount or "--" when the wallet query returned a blank balance.
    @Override
    public void onWalletBalance(String balanceString) {
        mWalletBalanceTv.setText(balanceString);
    }

    // Used when portrait auth has already passed: the positive button hands the dialog to r, which
    // in MainPresenterImpl dismisses it and starts the check again, while the negative button only
    // dismisses.
    @Override
    public void showReAuthPresenterAlert(Consumer<DialogInterface> r) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("认证已通过")
                .setMessage("是否重新进行人像认证？")
                .setPositiveButton("认证", (dialog, which) -> r.accept(dialog))
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
        builder.create();
        builder.show();
    }
}
