/*
 * Withdrawal screen that takes an amount and a remark, shows the fee and the net arrival amount,
 * and hands everything to the withdraw presenter. Each amount edit is parsed, split into a fee and
 * a net amount, and pushed into the presenter, which reads them when the submit button calls
 * fetchWithdrawOrder. The withdraw-all button asks the presenter for the wallet balance. That
 * balance comes back through onWithdrawAllBalance and is written into the amount field, which
 * re-runs the same calculation. Click and text listeners are attached only between onResume and
 * onPause.
 */
package com.sk.weichat.wbx.features.funds.withdraw.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sk.weichat.R;
import com.fenretix.sdk.wepay.base.extentions.StringX;
import com.fenretix.sdk.wepay.base.extentions.ViewX;
import com.sk.weichat.wbx.base.navigator.Navigator;
import com.sk.weichat.wbx.constant.Constants;
import com.sk.weichat.wbx.features.funds.withdraw.WithdrawAPI;
import com.sk.weichat.wbx.features.funds.withdraw.WithdrawPresenter;
import com.sk.weichat.wbx.platform.AmountInputFilter;
import com.fenretix.sdk.wepay.platform.OnSingleClick;
import com.sk.weichat.wbx.platform.SupportBarPresenterUI;
import com.fenretix.sdk.wepay.platform.TextWatcherAdapter;
import com.sk.weichat.wbx.platform.presenter.impl.ConfigPresenterImpl;
import com.sk.weichat.wbx.platform.presenter.impl.NetPresenterImpl;
import com.sk.weichat.wbx.platform.presenter.impl.SdkPresenterImpl;

import java.math.BigDecimal;

import org.jetbrains.annotations.Nullable;

import z1w3.mvp.support.annotations.InjectPresenter;

/**
 * 提现
 */
@InjectPresenter(values = {
        ConfigPresenterImpl.class,
        NetPresenterImpl.class,
        SdkPresenterImpl.class,
        WithdrawPresenterImpl.class
})
public class WithdrawActivity extends SupportBarPresenterUI implements WithdrawAPI, OnSingleClick<View> {

    private Button mSubmitBtn;
    private TextView mWithdrawAllBtn;
    private TextView mWithdrawFeeTv;
    private AppCompatEditText mAmountEdit;
    private AppCompatEditText mRemarkEdit;

    // Looked up in onCreate; it holds the amount, net amount and remark that the watchers push in.
    private WithdrawPresenter mWithdrawPresenter;

    public static void goPage(Context context) {
        Intent intent = new Intent(context, WithdrawActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.wbx_demo_activity_withdraw);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Fetched before super.onCreate so the field is assigned before the base class lifecycle
        // begins.
        mWithdrawPresenter = getPresenterAPI(WithdrawPresenter.class);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        super.initView();
        ((TextView) findViewById(R.id.webox_toolbar_name)).setText("提现");

        mSubmitBtn = findViewById(R.id.btn_submit);
        mWithdrawAllBtn = findViewById(R.id.btn_withdrawAll);
        mWithdrawFeeTv = findViewById(R.id.tv_withdrawFee);
        mAmountEdit = findViewById(R.id.edit_amount);
        mRemarkEdit = findViewById(R.id.edit_remark);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mAmountEdit.setFilters(new InputFilter[]{new AmountInputFilter(mAmountEdit)});
        // The amount watcher is only attached in onResume, so the initial button state is derived
        // here from whatever text the field already holds.
        enableSubmit(!TextUtils.isEmpty(mAmountEdit.getText()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners are attached here and detached in onPause as a pair, so returning to the
        // screen never registers a watcher twice.
        ViewX.singleClick(this, mSubmitBtn, mWithdrawAllBtn);
        mAmountEdit.addTextChangedListener(mAmountTextWatcher);
        mRemarkEdit.addTextChangedListener(mRemarkTextWatcher);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passing null clears the click handler on both buttons while the screen is paused.
        ViewX.singleClick(null, mSubmitBtn, mWithdrawAllBtn);
        mAmountEdit.removeTextChangedListener(mAmountTextWatcher);
        mRemarkEdit.removeTextChangedListener(mRemarkTextWatcher);
    }

    @Override
    public void onLoadingDispose(boolean on, String title) {
        setLoadingDispose(on, title);
    }

    @Override
    public void accept(View view) {
        if (view == mWithdrawAllBtn) {
            mWithdrawPresenter.fetchWalletQuery();
        } else if (view == mSubmitBtn) {
            mWithdrawPresenter.fetchWithdrawOrder();
        }
    }

    private final TextWatcherAdapter mAmountTextWatcher = new TextWatcherAdapter() {
        @Override
        public void afterTextChanged(Editable s) {
            // Empty input, or input starting with a dot such as ".5", is treated as "0.00". It
            // then counts as no amount and clears the fee and the presenter values below.
            String source = TextUtils.isEmpty(s) || '.' == s.toString().toCharArray()[0] ? "0.00" : s.toString();
            BigDecimal bigDecimal;
            try {
                bigDecimal = new BigDecimal(source);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(WithdrawActivity.this, "请输入正确金额", Toast.LENGTH_SHORT).show();
                return;
            }
            int code = bigDecimal.compareTo(Constants.ZERO_BIG_DECIMAL);
            enableSubmit(code > 0);
            if (code > 0) {
                // The fee is the amount divided by Constants.TEN_BIG_DECIMAL and rounded half-up
                // to two decimals, so a quotient of 1.235 becomes 1.24. The net amount is the
                // amount minus that fee, also kept at two decimals.
                BigDecimal fee = bigDecimal.divide(Constants.TEN_BIG_DECIMAL).setScale(2, BigDecimal.ROUND_HALF_UP);
                BigDecimal surplusAmount = bigDecimal.subtract(fee).setScale(2, BigDecimal.ROUND_HALF_UP);
                mWithdrawFeeTv.setText(StringX.plus("手续费金额",
                        Constants.AMOUNT_FORMAT.format(fee),
                        "元"));
                mSubmitBtn.setText(StringX.plus("下一步（实际到账金额：",
                        Constants.AMOUNT_FORMAT.format(surplusAmount), "）元"));
                // The amount and net amount are always set together, so the presenter sees both
                // non-null or both null.
                mWithdrawPresenter.setAmount(bigDecimal);
                mWithdrawPresenter.setSurplusAmount(surplusAmount);
            } else {
                mWithdrawFeeTv.setText(null);
                mSubmitBtn.setText("提现");
                // Clearing the amount makes fetchWithdrawOrder stop at its empty-amount toast.
                mWithdrawPresenter.setAmount(null);
                mWithdrawPresenter.setSurplusAmount(null);
            }
        }
    };

    private final TextWatcherAdapter mRemarkTextWatcher = new TextWatcherAdapter() {
        @Override
        public void afterTextChanged(Editable s) {
            mWithdrawPresenter.setRemark(s.toString());
        }
    };

    @Override
    public void onWithdrawAllBalance(BigDecimal balance) {
        // While the screen is resumed, setting the text fires the amount watcher, which recomputes
        // the fee and updates the presenter as if the user had typed it.
        mAmountEdit.setText(balance.toPlainString());
    }

    @Override
    public void onQueryResultSuccessful() {
        // Relies on the presenter having stored the confirmed amount just before calling this.
        Navigator.INSTANCE.goResultPage(WithdrawActivity.this, Constants.ResultType.WITHDRAWAL,
                mWithdrawPresenter.getAmountValue().toPlainString());
    }

    private void enableSubmit(boolean enabled) {
        mSubmitBtn.setEnabled(enabled);
        // The disabled state is shown by dimming the button to 0.618 alpha rather than hiding it.
        mSubmitBtn.setAlpha(enabled ? 1F : .618F);
    }
}
