/*
 * Shows a transfer form with target wallet, remark and amount fields and forwards each edit to the
 * injected TransferPresenter, which holds the values and places the order when the submit button
 * is clicked. The presenter reports loading state back through onLoadingDispose. Once the transfer
 * is confirmed it calls onQueryResultSuccessful, which hands the result to the caller through
 * setResult and closes the screen. The click handler and text watchers are attached in onResume
 * and detached in onPause, so input is forwarded only while the screen is in the foreground.
 */
package com.sk.weichat.wbx.features.funds.transfer.impl;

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
import com.sk.weichat.ui.message.ChatActivity;
import com.fenretix.sdk.wepay.base.extentions.ViewX;
import com.sk.weichat.wbx.features.funds.transfer.TransferAPI;
import com.sk.weichat.wbx.features.funds.transfer.TransferPresenter;
import com.sk.weichat.wbx.platform.AmountInputFilter;
import com.fenretix.sdk.wepay.platform.OnSingleClick;
import com.sk.weichat.wbx.platform.SupportBarPresenterUI;
import com.fenretix.sdk.wepay.platform.TextWatcherAdapter;
import com.sk.weichat.wbx.platform.presenter.impl.ConfigPresenterImpl;
import com.sk.weichat.wbx.platform.presenter.impl.NetPresenterImpl;
import com.sk.weichat.wbx.platform.presenter.impl.SdkPresenterImpl;

import org.jetbrains.annotations.Nullable;

import z1w3.mvp.support.annotations.InjectPresenter;

@InjectPresenter(values = {NetPresenterImpl.class,
        ConfigPresenterImpl.class,
        SdkPresenterImpl.class,
        TransferPresenterImpl.class})
public class TransferActivity extends SupportBarPresenterUI implements TransferAPI,
        OnSingleClick<android.view.View> {

    private TransferPresenter mTransferPresenter;

    private EditText mTargetWalletIdEdit;
    private EditText mMarkEdit;
    private EditText mAmountEdit;
    private Button mSubmitBtn;


    // Starts the screen with the receiving wallet ID under the extra key "KEY_id", which onCreate
    // reads back and passes to the presenter.
    public static void goPage(Context context, String targetWalletId) {
        Intent intent = new Intent(context, TransferActivity.class);
        intent.putExtra("KEY_id", targetWalletId);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The presenter is fetched before super.onCreate, so the field is already set before any
        // base-class creation code runs.
        mTransferPresenter = getPresenterAPI(TransferPresenter.class);
        super.onCreate(savedInstanceState);
        String targetWalletId = getIntent().getStringExtra("KEY_id");
        // Seeds the presenter with the wallet ID from the intent; the wallet field is not filled
        // with it, and any typing in that field replaces this value through
        // mTargetWalletIdTextWatcher.
        mTransferPresenter.setTargetWalletId(targetWalletId);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.wbx_demo_activity_transfer);
    }

    @Override
    public void initView() {
        super.initView();
        TextView toolbarName = findViewById(R.id.webox_toolbar_name);//title
        toolbarName.setText("转账");

        mTargetWalletIdEdit = findViewById(R.id.edit_targetWalletId);
        mMarkEdit = findViewById(R.id.edit_mark);
        mAmountEdit = findViewById(R.id.edit_amount);
        mSubmitBtn = findViewById(R.id.btn_submit);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Installs AmountInputFilter as the only filter on the amount field, replacing any filters
        // the layout set.
        mAmountEdit.setFilters(new InputFilter[]{new AmountInputFilter(mAmountEdit)});
    }

    @Override
    public void onResume() {
        super.onResume();
        // Mirrored in onPause, where the click handler is cleared with null and each watcher is
        // removed, so nothing is attached twice across resume cycles.
        ViewX.singleClick(this, mSubmitBtn);
        mTargetWalletIdEdit.addTextChangedListener(mTargetWalletIdTextWatcher);
        mMarkEdit.addTextChangedListener(mMarkTextWatcher);
        mAmountEdit.addTextChangedListener(mAmountTextWatcher);
    }

    @Override
    public void onPause() {
        super.onPause();
        ViewX.singleClick(null, mSubmitBtn);
        mTargetWalletIdEdit.removeTextChangedListener(mTargetWalletIdTextWatcher);
        mMarkEdit.removeTextChangedListener(mMarkTextWatcher);
        mAmountEdit.removeTextChangedListener(mAmountTextWatcher);
    }

    @Override
    public void onLoadingDispose(boolean isShow, @Nullable String string) {
        setLoadingDispose(isShow, string);
    }

    @Override
    public void accept(android.view.View view) {
        // Any click starts the order; all input checks happen in the presenter, which shows a
        // toast and stops on a bad amount.
        mTransferPresenter.fetchTransferCreateOrder();
    }

    @Override
    public void onQueryResultSuccessful(String serialNumber, String requestId, String money, String greetings, String type, String count) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(getApplicationContext(), ChatActivity.class);
        bundle.putString("requestId", requestId);
        bundle.putString("money", money);
        bundle.putString("greetings", greetings);
        bundle.putString("type", type);
        bundle.putString("count", count);
        bundle.putString("SerialNumber", serialNumber);
        intent.putExtras(bundle);
        // Result code 15 with these extras goes back to the activity that started this screen; the
        // intent naming ChatActivity only carries the data here and is not started.
        setResult(15, intent);
        finish();
    }

    private final TextWatcherAdapter mTargetWalletIdTextWatcher = new TextWatcherAdapter() {

        @Override
        public void afterTextChanged(Editable s) {
            mTransferPresenter.setTargetWalletId(s.toString());
        }
    };

    private final TextWatcherAdapter mMarkTextWatcher = new TextWatcherAdapter() {

        @Override
        public void afterTextChanged(Editable s) {
            mTransferPresenter.setRemark(s.toString());
        }
    };

    private final TextWatcherAdapter mAmountTextWatcher = new TextWatcherAdapter() {

        @Override
        public void afterTextChanged(Editable s) {
            //金额为空时按钮置灰
            mSubmitBtn.setEnabled(!TextUtils.isEmpty(s));
            // An empty amount disables the button and dims it to 0.618 alpha; the presenter still
            // receives the empty text, so its stored amount is cleared too.
            mSubmitBtn.setAlpha(!TextUtils.isEmpty(s) ? 1F: 0.618F);
            mTransferPresenter.setAmount(s.toString());
        }
    };
}
