/*
 * Payment screen that collects description, amount, timeout, remark, partner merchant id and an
 * account-limit choice, and pushes each edit straight into OrderPayPresenter. The local copies of
 * description, amount and timeout drive checkSubmit, which enables the submit button only for
 * valid input. The pay-mode spinner picks the auth type sent on submit and shows or hides the
 * extra rows. Text and click listeners are attached in onResume and detached in onPause.
 * onQueryResultSuccessful opens the result page with the presenter's amount.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenretix.sdk.wepay.net.bean.AuthType;
import com.sk.weichat.R;
import com.fenretix.sdk.wepay.base.extentions.ListX;
import com.fenretix.sdk.wepay.base.extentions.ViewX;
import com.sk.weichat.wbx.base.navigator.Navigator;
import com.sk.weichat.wbx.constant.Constants;
import com.sk.weichat.wbx.features.funds.order.OrderPayAPI;
import com.sk.weichat.wbx.features.funds.order.OrderPayPresenter;
import com.sk.weichat.wbx.platform.AmountInputFilter;
import com.fenretix.sdk.wepay.platform.OnSingleClick;
import com.sk.weichat.wbx.platform.SupportBarPresenterUI;
import com.fenretix.sdk.wepay.platform.TextWatcherAdapter;
import com.sk.weichat.wbx.platform.presenter.impl.ConfigPresenterImpl;
import com.sk.weichat.wbx.platform.presenter.impl.NetPresenterImpl;
import com.sk.weichat.wbx.platform.presenter.impl.SdkPresenterImpl;

import java.util.Arrays;
import java.util.List;

import z1w3.mvp.support.annotations.InjectPresenter;

@InjectPresenter(values = {OrderPayPresenterImpl.class, SdkPresenterImpl.class, NetPresenterImpl.class, ConfigPresenterImpl.class})
public class OrderPayActivity extends SupportBarPresenterUI implements OrderPayAPI, OnSingleClick<View>, AdapterView.OnItemSelectedListener {

    // No extras are passed, so every input starts empty.
    public static void goPage(Context context) {
        context.startActivity(new Intent(context, OrderPayActivity.class));
    }

    private OrderPayPresenter mOrderPayPresenter;

    private Spinner mPayModeSpinner;
    private EditText mDescriptionEdit;
    private EditText mRemarkEdit;
    private EditText mTimeoutEdit;
    private EditText mAmountEdit;
    private Button mSubmitBtn;

    // These rows are visible only when a pay mode other than the first is selected.
    private RelativeLayout mTimeoutRL;
    private RelativeLayout mRemarkRL;
    private RelativeLayout mSpareMerchantIdRL;
    private EditText mSpareMerchantIdEdit;
    private RelativeLayout mLimitAccRL;
    private Spinner mLimitAccSpinner;

    // Index of the selected pay mode. 0 submits ONLINEPAY and any other value submits APP_PAY;
    // only 1 adds the timeout check.
    private int mPosition;

    // These stay null until the first edit, and TextUtils.isEmpty treats null as empty, so submit
    // starts disabled.
    private String mDescription;
    private String mTimeout;
    private String mAmount;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Looked up before super.onCreate, so the field is already set while the base class's
        // creation runs.
        mOrderPayPresenter = getPresenterAPI(OrderPayPresenter.class);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.wbx_demo_activity_order_pay);
    }

    @Override
    public void initView() {
        super.initView();
        ((TextView) findViewById(R.id.webox_toolbar_name)).setText("订单支付");
        mTimeoutRL = (RelativeLayout) findViewById(R.id.rl_timeout);
        mRemarkRL = (RelativeLayout) findViewById(R.id.rl_remark);
        mSpareMerchantIdRL = (RelativeLayout) findViewById(R.id.rl_partnerMerchantId);
        mLimitAccRL = (RelativeLayout) findViewById(R.id.rl_limitAcc);
        mPayModeSpinner = (Spinner) findViewById(R.id.spinner_payMode);
        mDescriptionEdit = (EditText) findViewById(R.id.edit_description);
        mRemarkEdit = (EditText) findViewById(R.id.edit_remark);
        mTimeoutEdit = (EditText) findViewById(R.id.edit_timeout);
        mAmountEdit = (EditText) findViewById(R.id.edit_amount);
        mSubmitBtn = (Button) findViewById(R.id.btn_submit);
        mSpareMerchantIdEdit = (EditText) findViewById(R.id.edit_partnerMerchantId);
        mLimitAccSpinner = (Spinner) findViewById(R.id.spinner_limitAcc);
    }

    @Override
    public void initView(@org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Labels follow declaration order, so index 0 is DEFAULT's label.
        List<String> list = ListX.map(Arrays.asList(LimitAccType.class.getEnumConstants()), LimitAccType::getLabel);
        mLimitAccSpinner.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, list));
        // Preselects DEFAULT, the first label.
        mLimitAccSpinner.setSelection(((ArrayAdapter) mLimitAccSpinner.getAdapter()).getPosition(list.get(0)));
        mLimitAccSpinner.setOnItemSelectedListener(this);
        mAmountEdit.setFilters(new InputFilter[]{new AmountInputFilter(mAmountEdit)});

        // With all inputs still null, this disables and dims the submit button.
        checkSubmit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Watchers are added here and removed in onPause, so repeated resumes keep one watcher per
        // field instead of stacking duplicates. The limit-account spinner listener is set once in
        // initView and is not cleared here.
        mPayModeSpinner.setOnItemSelectedListener(this);
        mDescriptionEdit.addTextChangedListener(mDescriptionTextWatcher);
        mRemarkEdit.addTextChangedListener(mRemarkTextWatcher);
        mTimeoutEdit.addTextChangedListener(mTimeoutTextWatcher);
        mAmountEdit.addTextChangedListener(mAmountTextWatcher);
        mSpareMerchantIdEdit.addTextChangedListener(mSpareMerchantIdTextWatcher);

        // Routes submit taps to accept.
        ViewX.singleClick(this, mSubmitBtn);
    }

    @Override
    public void onPause() {
        super.onPause();

        mPayModeSpinner.setOnItemSelectedListener(null);
        mDescriptionEdit.removeTextChangedListener(mDescriptionTextWatcher);
        mRemarkEdit.removeTextChangedListener(mRemarkTextWatcher);
        mTimeoutEdit.removeTextChangedListener(mTimeoutTextWatcher);
        mAmountEdit.removeTextChangedListener(mAmountTextWatcher);
        mSpareMerchantIdEdit.removeTextChangedListener(mSpareMerchantIdTextWatcher);

        // Passing null unbinds the submit button while paused.
        ViewX.singleClick(null, mSubmitBtn);
    }

    @Override
    public void onLoadingDispose(boolean result, String msg) {
        setLoadingDispose(result, msg);
    }

    @Override
    public void accept(View view) {
        // Presenter fields are already up to date from the watchers, so only the auth type is
        // passed here.
        mOrderPayPresenter.fetchOnlinePayOrder(mPosition == 0 ? AuthType.ONLINEPAY : AuthType.APP_PAY);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // One listener serves both spinners, and the source is told apart by identity.
        if (mPayModeSpinner == adapterView) {
            mPosition = position;
            // Hiding a row does not clear its field, and any value already sent to the presenter
            // stays set.
            boolean isQr = position != 0;
            ViewX.visibleOrGone(mTimeoutRL, isQr);
            ViewX.visibleOrGone(mRemarkRL, isQr);
            ViewX.visibleOrGone(mSpareMerchantIdRL, isQr);
            ViewX.visibleOrGone(mLimitAccRL, isQr);
            // The timeout rule depends on the mode, so validity is re-evaluated on every mode
            // change.
            checkSubmit();
        } else if (mLimitAccSpinner == adapterView) {
            // The adapter holds label strings, which toEnum turns back into a constant.
            mOrderPayPresenter.setLimitAccType(LimitAccType.toEnum(((String) mLimitAccSpinner.getAdapter().getItem(position))));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void onQueryResultSuccessful() {
        // toPlainString avoids exponent notation; for example, an amount of 1E+2 is shown as
        // "100".
        Navigator.INSTANCE.goResultPage(OrderPayActivity.this, Constants.ResultType.ORDER_PAY, mOrderPayPresenter.getAmount().toPlainString());
    }

    private void checkSubmit() {
        // Description and amount are required in every mode; remark and partner merchant id are
        // never checked.
        boolean isEnable = !TextUtils.isEmpty(mDescription) && !TextUtils.isEmpty(mAmount);
        // Only pay mode 1 requires a timeout.
        if (mPosition == 1) {
            int parseInt = 0;
            try {
                // A null or non-numeric timeout throws NumberFormatException, so parseInt stays 0
                // and submit is disabled. For example, "30" passes, while "0", "1441" or "abc"
                // fail.
                parseInt = Integer.parseInt(mTimeout);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // timeout in minutes must be within 1..1440
            isEnable = isEnable && parseInt > 0 && parseInt < 1441;
        }
        // The dimmed alpha marks the disabled state.
        mSubmitBtn.setAlpha(isEnable ? 1f : 0.618f);
        mSubmitBtn.setEnabled(isEnable);
    }

    private final TextWatcherAdapter mDescriptionTextWatcher = new TextWatcherAdapter() {
        @Override
        public void afterTextChanged(Editable s) {
            // Stored locally for checkSubmit and also forwarded to the presenter.
            mDescription = s.toString();
            mOrderPayPresenter.setDescription(mDescription);
            checkSubmit();
        }
    };

    private final TextWatcherAdapter mRemarkTextWatcher = new TextWatcherAdapter() {
        @Override
        public void afterTextChanged(Editable s) {
            // Remark is forwarded but not validated, so it never affects the submit state.
            mOrderPayPresenter.setRemark(s.toString());
        }
    };

    private final TextWatcherAdapter mTimeoutTextWatcher = new TextWatcherAdapter() {
        @Override
        public void afterTextChanged(Editable s) {
            // Edits are stored even while the timeout row is hidden; they only matter for
            // validation in mode 1.
            mTimeout = s.toString();
            mOrderPayPresenter.setTimeout(mTimeout);
            checkSubmit();
        }
    };

    private final TextWatcherAdapter mAmountTextWatcher = new TextWatcherAdapter() {
        @Override
        public void afterTextChanged(Editable editable) {
            // AmountInputFilter has already run on this text before it reaches the watcher.
            mAmount = editable.toString();
            mOrderPayPresenter.setAmount(mAmount);
            checkSubmit();
        }
    };

    private final TextWatcherAdapter mSpareMerchantIdTextWatcher = new TextWatcherAdapter() {
        @Override
        public void afterTextChanged(Editable editable) {
            // Null text is turned into an empty string before it is sent to the presenter.
            mOrderPayPresenter.setPartnerMerchantId(editable != null ? editable.toString() : "");
        }
    };
}
