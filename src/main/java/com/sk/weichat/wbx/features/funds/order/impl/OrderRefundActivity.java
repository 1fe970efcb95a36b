/*
 * Form screen for refunding an online payment and for looking up a refund. Each of the three
 * inputs has a text watcher that copies its text to the activity fields and to
 * OrderRefundPresenter, then calls checkSubmit to enable or disable the two buttons. Watchers and
 * click handling are attached in onResume and detached in onPause, so edits made while paused are
 * not forwarded. The submit button calls fetchOnlinePayRefundOrder and the query button calls
 * onHttpQueryOrderRefund. Loading and error display come back through onLoadingDispose.
 */
package com.sk.weichat.wbx.features.funds.order.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sk.weichat.R;
import com.fenretix.sdk.wepay.base.extentions.ViewX;
import com.sk.weichat.wbx.features.funds.order.OrderRefundAPI;
import com.sk.weichat.wbx.features.funds.order.OrderRefundPresenter;
import com.sk.weichat.wbx.platform.AmountInputFilter;
import com.fenretix.sdk.wepay.platform.OnSingleClick;
import com.sk.weichat.wbx.platform.SupportBarPresenterUI;
import com.fenretix.sdk.wepay.platform.TextWatcherAdapter;
import com.sk.weichat.wbx.platform.presenter.impl.ConfigPresenterImpl;
import com.sk.weichat.wbx.platform.presenter.impl.NetPresenterImpl;
import com.sk.weichat.wbx.platform.presenter.impl.SdkPresenterImpl;

import z1w3.mvp.support.annotations.InjectPresenter;

/**
 * Presenters the MVP framework attaches to this screen; getPresenterAPI below returns the
 * OrderRefundPresenter instance.
 */
@InjectPresenter(values = {
        OrderRefundPresenterImpl.class,
        NetPresenterImpl.class,
        SdkPresenterImpl.class,
        ConfigPresenterImpl.class
})
public class OrderRefundActivity extends SupportBarPresenterUI implements OrderRefundAPI, OnSingleClick<View> {

    public static void goPage(Context context) {
        context.startActivity(new Intent(context, OrderRefundActivity.class));
    }

    private EditText mSerialNumberEdit, mAmountEdit, mOrderNumberEdit;
    private Button mSubmitBtn, mOrderRefundQueryBtn;

    private String mSerialNumber, mAmount, mRequestId;

    private OrderRefundPresenter mOrderRefundPresenter;

    // Order-number text becomes both the request id and the serial number, so whichever of the two
    // fields changed last sets mSerialNumber; a null Editable is treated as empty text.
    private final TextWatcherAdapter mOrderNumberTextWatcher = new TextWatcherAdapter() {
        @Override
        public void afterTextChanged(Editable s) {
            mOrderRefundPresenter.setRequestId(mRequestId = s != null ? s.toString() : "");
            mOrderRefundPresenter.setSerialNumber(mSerialNumber = s != null ? s.toString() : "");
            checkSubmit();
        }
    };

    private final TextWatcherAdapter mSerialNumberTextWatcher = new TextWatcherAdapter() {
        @Override
        public void afterTextChanged(Editable s) {
            mOrderRefundPresenter.setSerialNumber(mSerialNumber = s.toString());
            checkSubmit();
        }
    };

    private final TextWatcherAdapter mAmountTextWatcher = new TextWatcherAdapter() {
        @Override
        public void afterTextChanged(Editable s) {
            mOrderRefundPresenter.setAmount(mAmount = s.toString());
            checkSubmit();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        mOrderRefundPresenter = getPresenterAPI(OrderRefundPresenter.class);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.wbx_demo_activity_order_refund);
    }

    @Override
    public void initView(@org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The amount field's input is limited by AmountInputFilter; mAmountEdit must already be
        // bound by initView().
        mAmountEdit.setFilters(new InputFilter[]{new AmountInputFilter(mAmountEdit)});
        // All fields are still null here, so both buttons start disabled.
        checkSubmit();
    }

    @Override
    public void onResume() {
        super.onResume();
        mSerialNumberEdit.addTextChangedListener(mSerialNumberTextWatcher);
        mAmountEdit.addTextChangedListener(mAmountTextWatcher);
        mOrderNumberEdit.addTextChangedListener(mOrderNumberTextWatcher);
        // Registers this activity as the click handler of both buttons through ViewX.singleClick;
        // passing null in onPause detaches it again.
        ViewX.singleClick(this, mSubmitBtn, mOrderRefundQueryBtn);
    }

    @Override
    public void onPause() {
        super.onPause();
        mSerialNumberEdit.removeTextChangedListener(mSerialNumberTextWatcher);
        mAmountEdit.removeTextChangedListener(mAmountTextWatcher);
        mOrderNumberEdit.removeTextChangedListener(mOrderNumberTextWatcher);
        ViewX.singleClick(null, mSubmitBtn, mOrderRefundQueryBtn);
    }

    @Override
    public void initView() {
        super.initView();
        ((TextView) findViewById(R.id.webox_toolbar_name)).setText("订单支付退款");

        mSerialNumberEdit = findViewById(R.id.edit_serialNumber);
        mAmountEdit = findViewById(R.id.edit_amount);
        mOrderNumberEdit = findViewById(R.id.edit_orderNumber);

        mSubmitBtn = findViewById(R.id.btn_submit);
        mOrderRefundQueryBtn = findViewById(R.id.btn_orderRefundQuery);
    }

    @Override
    public void onLoadingDispose(boolean isLoading, String msg) {
        setLoadingDispose(isLoading, msg);
    }

    @Override
    public void accept(View v) {
        // Buttons are matched by identity against the bound views.
        if (mSubmitBtn == v) {
            mOrderRefundPresenter.fetchOnlinePayRefundOrder();
        } else if (mOrderRefundQueryBtn == v) {
            mOrderRefundPresenter.onHttpQueryOrderRefund();
        }
    }

    // Submit needs both a serial number and an amount; the query needs only a request id. A
    // disabled button is drawn at 0.618 alpha, an enabled one at 1.0.
    private void checkSubmit() {

        boolean submitBool = !TextUtils.isEmpty(mSerialNumber) && !TextUtils.isEmpty(mAmount);

        mSubmitBtn.setAlpha(submitBool ? 1.0f : 0.618f);
        mSubmitBtn.setEnabled(submitBool);


        boolean queryBool = !TextUtils.isEmpty(mRequestId);

        mOrderRefundQueryBtn.setAlpha(queryBool ? 1.0f : 0.618f);
        mOrderRefundQueryBtn.setEnabled(queryBool);
    }

}
