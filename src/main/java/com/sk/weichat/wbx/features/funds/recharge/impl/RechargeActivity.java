/*
 * Recharge form that forwards the amount and remark fields as raw text to the injected presenter
 * and enables submit whenever the amount is non-empty. On submit, the presenter validates the
 * amount, charges and polls for the result. This screen only shows the loading state and, once
 * success is reported, opens the shared result page with the amount. Watchers and the click
 * handler are active only between onResume and onPause.
 */
package com.sk.weichat.wbx.features.funds.recharge.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sk.weichat.R;
import com.fenretix.sdk.wepay.base.extentions.ViewX;
import com.sk.weichat.wbx.base.navigator.Navigator;
import com.sk.weichat.wbx.constant.Constants;
import com.sk.weichat.wbx.features.funds.recharge.RechargeAPI;
import com.sk.weichat.wbx.features.funds.recharge.RechargePresenter;
import com.sk.weichat.wbx.platform.AmountInputFilter;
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
        RechargePresenterImpl.class,
})
public class RechargeActivity extends SupportBarPresenterUI implements RechargeAPI, OnSingleClick<View> {

    // SINGLE_TOP together with CLEAR_TOP reuses an instance already in the task and finishes the
    // activities above it, instead of stacking a second form.
    public static void goPage(Context context) {
        Intent intent = new Intent(context, RechargeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    private EditText mAmountEdit;
    private EditText mRemarkEdit;
    private Button mSubmitBtn;

    private RechargePresenter mRechargePresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The presenter is assigned before super.onCreate, so the field is set for anything the
        // base class runs from there.
        this.mRechargePresenter = getPresenterAPI(RechargePresenter.class);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.wbx_demo_activity_recharge);
    }

    @Override
    public void initView() {
        super.initView();
        ((TextView) this.findViewById(R.id.webox_toolbar_name)).setText("充值");
        mAmountEdit = this.findViewById(R.id.edit_amount);
        mRemarkEdit = this.findViewById(R.id.edit_remark);
        mSubmitBtn = this.findViewById(R.id.btn_submit);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The initial button state comes from whatever text the field already holds, because the
        // watcher is not attached until onResume.
        this.mSubmitBtn.setEnabled(!TextUtils.isEmpty(mAmountEdit.getText()));
        this.mSubmitBtn.setAlpha(!TextUtils.isEmpty(mAmountEdit.getText()) ? 1f : 0.618f);
        // setFilters replaces any earlier filters on the field, leaving only AmountInputFilter to
        // shape what can be typed.
        this.mAmountEdit.setFilters(new InputFilter[]{new AmountInputFilter(mAmountEdit)});
    }

    @Override
    public void onResume() {
        super.onResume();
        mAmountEdit.addTextChangedListener(mAmountTextWatcher);
        mRemarkEdit.addTextChangedListener(mRemarkTextWatcher);
        ViewX.singleClick(this, mSubmitBtn);
    }

    @Override
    public void onPause() {
        super.onPause();
        mAmountEdit.removeTextChangedListener(mAmountTextWatcher);
        mRemarkEdit.removeTextChangedListener(mRemarkTextWatcher);
        ViewX.singleClick(null, mSubmitBtn);
    }

    @Override
    public void accept(View v) {
        // Only the submit button is registered, so any click starts a recharge; the presenter
        // rejects empty, unparsable or too-large amounts.
        mRechargePresenter.fetchWalletRecharge();
    }

    @Override
    public void onLoadingDispose(boolean isloading, String tips) {
        setLoadingDispose(isloading, tips);
    }

    @Override
    public void onQueryResultSuccessful() {
        // The presenter stores the parsed amount before sending the request, so it is set by the
        // time success is reported.
        Navigator.INSTANCE.goResultPage(this, Constants.ResultType.RECHARGE,
                mRechargePresenter.getAmountValue().toPlainString());
    }

    private final TextWatcherAdapter mAmountTextWatcher = new TextWatcherAdapter() {
        @Override
        public void afterTextChanged(Editable s) {
            // Button state tracks only whether the field is empty; stricter checks run in the
            // presenter on submit.
            mSubmitBtn.setEnabled(!TextUtils.isEmpty(s));
            mSubmitBtn.setAlpha(!TextUtils.isEmpty(s) ? 1f : 0.618f);

            mRechargePresenter.setAmount(s.toString());
        }

    };

    private final TextWatcherAdapter mRemarkTextWatcher = new TextWatcherAdapter() {
        @Override
        public void afterTextChanged(Editable s) {
            mRechargePresenter.setRemark(s.toString());
        }

    };

}
