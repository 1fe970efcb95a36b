/*
 * Demo screen that collects a request id and a wallet id, then lets the user confirm a transfer,
 * refuse it, or grab a red packet. Each edit is copied into the activity's own fields and into the
 * injected presenter, and button states are recomputed from the activity's copies. Text watchers
 * and click handling are attached in onResume and detached in onPause. Each button click maps to
 * one presenter call, which reports progress back through onLoadingDispose.
 */
package com.sk.weichat.wbx.features.funds.receive.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sk.weichat.R;
import com.fenretix.sdk.wepay.base.extentions.ViewX;
import com.sk.weichat.wbx.features.funds.receive.ReceiveFundsAPI;
import com.sk.weichat.wbx.features.funds.receive.ReceiveFundsPresenter;
import com.fenretix.sdk.wepay.platform.OnSingleClick;
import com.sk.weichat.wbx.platform.SupportBarPresenterUI;
import com.fenretix.sdk.wepay.platform.TextWatcherAdapter;
import com.sk.weichat.wbx.platform.presenter.impl.ConfigPresenterImpl;
import com.sk.weichat.wbx.platform.presenter.impl.NetPresenterImpl;
import com.sk.weichat.wbx.platform.presenter.impl.SdkPresenterImpl;

import org.jetbrains.annotations.Nullable;

import z1w3.mvp.support.annotations.InjectPresenter;

@InjectPresenter(values = {
        ConfigPresenterImpl.class,
        NetPresenterImpl.class,
        SdkPresenterImpl.class,
        ReceiveFundsPresenterImpl.class,
})
public class ReceiveFundsActivity extends SupportBarPresenterUI implements ReceiveFundsAPI, OnSingleClick<View> {
    public static void goPage(Context context) {
        context.startActivity(new Intent(context, ReceiveFundsActivity.class));
    }

    private EditText mRequestIdEdit;
    private EditText mWalletIdEdit;
    private Button mReceiveTransferBtn;
    private Button mRefundTransferBtn;
    private Button mRushRedpackBtn;
    private ReceiveFundsPresenter mReceiveFundsPresenter;

    // These copies of the typed ids are used only to decide which buttons are enabled; the
    // presenter keeps its own copies through the setters.
    private String mRequestId;
    private String mWalletId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The presenter is assigned before super.onCreate, so the field is already set for
        // anything the base class runs from there.
        this.mReceiveFundsPresenter = getPresenterAPI(ReceiveFundsPresenter.class);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.wbx_demo_activity_receive_funds);
    }

    @Override
    public void initView() {
        super.initView();
        ((TextView) this.findViewById(R.id.webox_toolbar_name)).setText("转账接收&红包领取");
        mRequestIdEdit = this.findViewById(R.id.edit_requestId);
        mWalletIdEdit = this.findViewById(R.id.edit_walletId);
        mReceiveTransferBtn = this.findViewById(R.id.btn_receiveTransfer);
        mRefundTransferBtn = this.findViewById(R.id.btn_refundTransfer);
        mRushRedpackBtn = this.findViewById(R.id.btn_rushRedpack);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Runs once while both ids are still null, so all three buttons start dimmed and disabled.
        checkReceiveTransfer();
        checkRefundTransfer();
        checkRushRedpack();
    }

    @Override
    public void onResume() {
        super.onResume();
        mRequestIdEdit.addTextChangedListener(mRequestIdTextWatcher);
        mWalletIdEdit.addTextChangedListener(mWalletIdTextWatcher);
        // Registers this activity as the click target for the three buttons. onPause passes null
        // for the same buttons, so clicks and text changes are handled only between onResume and
        // onPause.
        ViewX.singleClick(this, mReceiveTransferBtn, mRefundTransferBtn, mRushRedpackBtn);
    }

    @Override
    public void onPause() {
        super.onPause();
        mRequestIdEdit.removeTextChangedListener(mRequestIdTextWatcher);
        mWalletIdEdit.removeTextChangedListener(mWalletIdTextWatcher);
        ViewX.singleClick(null, mReceiveTransferBtn, mRefundTransferBtn, mRushRedpackBtn);
    }

    @Override
    public void accept(View v) {
        // Buttons are matched by reference; a view that is none of the three is ignored.
        if (mReceiveTransferBtn == v) {
            mReceiveFundsPresenter.fetchTransferConfirmOrder();
        } else if (mRefundTransferBtn == v) {
            mReceiveFundsPresenter.fetchTransferRefuseOrder();
        } else if (mRushRedpackBtn == v) {
            mReceiveFundsPresenter.fetchRedPacketGrab();
        }
    }

    @Override
    public void onLoadingDispose(boolean isLoading, String tips) {
        setLoadingDispose(isLoading, tips);
    }

    // Transfer confirm and refuse need only the request id; if no wallet id was typed, the
    // presenter sends it as an empty string. Disabled buttons are drawn at 0.618 alpha.
    private void checkReceiveTransfer() {
        boolean enable = !TextUtils.isEmpty(mRequestId);
        mReceiveTransferBtn.setAlpha(enable ? 1f : 0.618f);
        mReceiveTransferBtn.setEnabled(enable);
    }

    private void checkRefundTransfer() {
        boolean enable = !TextUtils.isEmpty(mRequestId);
        mRefundTransferBtn.setAlpha(enable ? 1f : 0.618f);
        mRefundTransferBtn.setEnabled(enable);
    }

    // Grabbing a red packet needs both ids; for example, request id "A1" with an empty wallet id
    // leaves this button disabled.
    private void checkRushRedpack() {
        boolean enable = !TextUtils.isEmpty(mRequestId) && !TextUtils.isEmpty(mWalletId);
        mRushRedpackBtn.setAlpha(enable ? 1f : 0.618f);
        mRushRedpackBtn.setEnabled(enable);
    }

    private final TextWatcherAdapter mRequestIdTextWatcher = new TextWatcherAdapter() {

        @Override
        public void afterTextChanged(Editable editable) {
            // The request id drives all three buttons, so every check is rerun after the id is
            // stored here and in the presenter.
            mRequestId = editable.toString();
            mReceiveFundsPresenter.setRequestId(mRequestId);
            checkReceiveTransfer();
            checkRefundTransfer();
            checkRushRedpack();
        }

    };
    private final TextWatcherAdapter mWalletIdTextWatcher = new TextWatcherAdapter() {

        @Override
        public void afterTextChanged(Editable editable) {
            // The wallet id only affects the red-packet button, so only that check is rerun.
            mWalletId = editable.toString();
            mReceiveFundsPresenter.setWalletId(mWalletId);
            checkRushRedpack();
        }

    };

}
