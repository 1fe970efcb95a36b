/*
 * Runs the send-red-packet screen in two modes, chosen from the launch Intent. With no packet type
 * it shows a chooser whose handlers reopen this activity as a one-to-one, normal group or luck
 * group form; with a type it shows the matching form. getType re-reads the Intent on every call
 * and also fills walletId, so code that uses walletId depends on it having run first. While the
 * screen is resumed, text watchers copy each field into the injected presenter, keep the parsed
 * amount and count, refresh the total and toggle the submit button. Submit calls fetchRedpack, and
 * onQueryResultSuccessful hands the outcome back as an activity result and finishes.
 */
package com.sk.weichat.wbx.features.funds.redpack.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Dimension;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sk.weichat.R;
import com.sk.weichat.ui.message.ChatActivity;
import com.fenretix.sdk.wepay.base.extentions.StringX;
import com.fenretix.sdk.wepay.base.extentions.ViewX;
import com.sk.weichat.wbx.constant.Constants;
import com.sk.weichat.wbx.features.funds.redpack.SendRedpackAPI;
import com.sk.weichat.wbx.features.funds.redpack.SendRedpackPresenter;
import com.sk.weichat.wbx.features.funds.redpack.SendRedpackType;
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

@InjectPresenter(values = {NetPresenterImpl.class, ConfigPresenterImpl.class, SdkPresenterImpl.class, SendRedpackPresenterImpl.class})
public class SendRedpackActivity extends SupportBarPresenterUI implements SendRedpackAPI, OnSingleClick<View> {

    // Intent extra keys shared by goPage, goNewPage and getType; the launcher and the reader must
    // use the same strings.
    private static final String KEY = "KEY_TYPE";
    private static final String KEY_id = "KEY_id";
    // Set as a side effect of getType, so it stays null until getType has been called or when the
    // Intent carries no id.
    private String walletId;

    public static void goPage(Context context, SendRedpackType type, String walletId) { //跳转
        final Intent intent = new Intent(context, SendRedpackActivity.class);
        intent.putExtra(KEY, (Parcelable) type);
        intent.putExtra(KEY_id, walletId);
        // The form opened from the chooser answers the chooser's caller (the chat) in its place.
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        Log.e("===walletId",walletId);

        context.startActivity(intent);
    }


    // Opens the screen without a wallet id and without forwarding the result, so getType leaves
    // walletId null.
    public static void goNewPage(Context context, SendRedpackType type) { //跳转
        final Intent intent = new Intent(context, SendRedpackActivity.class);
        intent.putExtra(KEY, (Parcelable) type);

        context.startActivity(intent);
    }

    private SendRedpackPresenter mSendRedpackPresenter;
    private RelativeLayout mTargetWalletIdRl;
    private RelativeLayout mRedpackCountRl;
    private EditText mTargetWalletIdEdit;
    private EditText mAmountEdit;
    private EditText mRedpackCountEdit;
    private EditText mMarkEdit;
    private Button mSubmitBtn;
    private EditText mRedPackAmountEdit;
    private EditText mGreetingsEdit;

    // Parsed amount field: the per-packet amount for a normal group and the total for a luck
    // group. It starts at zero so the submit button begins disabled.
    private BigDecimal mAmountBigDecimal = new BigDecimal("0.00");
    // The count is kept as a BigDecimal so that it can be multiplied directly with the amount in
    // getAllAmountTv.
    private BigDecimal mRedpackCountDecimal = new BigDecimal("0.00");

    private String mTargetWalletId;
    private String mRedPackAmount;
    private RelativeLayout mRedpackRemarkRl;
    private RelativeLayout mAmountRl;
    private CardView mRedpackAmountCV;
    private CardView mLuckCV;
    private TextView mAllAmountTv;
    private TextView mAmountTv;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        mSendRedpackPresenter = getPresenterAPI(SendRedpackPresenter.class);
        super.onCreate(savedInstanceState);
        // The target wallet id from the intent (read by getType) is the one-to-one receiver.
        mSendRedpackPresenter.setTargetWalletId(walletId);
    }

    @Override
    public void setContentView() {
        // The chooser layout is used only for DEFAULT; every typed mode shares the form layout.
        setContentView(SendRedpackType.DEFAULT == getType() ? R.layout.wbx_demo_activity_send_redpack_type : R.layout.wbx_demo_activity_send_redpack);
    }

    @Override
    public void initView() {
        super.initView();

        ((TextView) findViewById(R.id.webox_toolbar_name)).setText("发红包");

        // Views are bound only for a typed form, because the chooser layout lacks these ids; every
        // later form-only step checks the same condition.
        if (SendRedpackType.DEFAULT != getType()) {
            mTargetWalletIdRl = findViewById(R.id.rl_targetWalletId);

            mAmountRl = findViewById(R.id.rl_amount);
            mRedpackCountRl = findViewById(R.id.rl_redpackCount);
            mRedpackRemarkRl = findViewById(R.id.rl_redpackRemark);
            mRedpackAmountCV = findViewById(R.id.cv_redpackAmount);
            mLuckCV = findViewById(R.id.cv_luck);

            mTargetWalletIdEdit = findViewById(R.id.edit_targetWalletId);
            mAmountEdit = findViewById(R.id.edit_amount);
            mRedpackCountEdit = findViewById(R.id.edit_redpackCount);
            mMarkEdit = findViewById(R.id.edit_mark);
            mRedPackAmountEdit = findViewById(R.id.edit_redPackAmount);
            setEditTextHintWithSize(mRedPackAmountEdit, "红包最高200元", 18);
            mGreetingsEdit = findViewById(R.id.edit_greetings);
            mAllAmountTv = findViewById(R.id.tv_allAmount);
            mAmountTv = findViewById(R.id.tv_amount);

            mSubmitBtn = findViewById(R.id.btn_submit);

            showViews();
        }
    }

    // Gives the hint its own text size, in dip because the span's second argument is true, without
    // changing the size of typed text. An empty or null hint leaves the existing hint untouched.
    public static void setEditTextHintWithSize(EditText editText, String hintText, @Dimension int size) {
        if (!TextUtils.isEmpty(hintText)) {
            SpannableString ss = new SpannableString(hintText);
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(size, true);
            ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            editText.setHint(new SpannedString(ss));
        }
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        if (SendRedpackType.DEFAULT != getType()) {
            // Each amount field gets its own AmountInputFilter bound to that EditText, and
            // setFilters replaces any filters the layout had set.
            mRedPackAmountEdit.setFilters(new InputFilter[]{new AmountInputFilter(mRedPackAmountEdit)});
            mAmountEdit.setFilters(new InputFilter[]{new AmountInputFilter(mAmountEdit)});

            // The label follows getAllAmountTv: for a luck group the amount is the total,
            // otherwise it is per packet.
            mAmountTv.setText(SendRedpackType.LUCK_GROUP == getType() ? "总金额" : "单个红包");
            // Runs once with no input yet, so the button starts dimmed and disabled.
            checkSubmitButtonEnable();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (SendRedpackType.DEFAULT != getType()) {
            // Watchers are attached only while the screen is resumed and are removed in onPause,
            // so they are never registered twice after repeated resumes.
            mTargetWalletIdEdit.addTextChangedListener(mTargetWalletIdTextWatcher);
            mAmountEdit.addTextChangedListener(mAmountTextWatcher);
            mRedpackCountEdit.addTextChangedListener(mRedpackCountTextWatcher);
            mMarkEdit.addTextChangedListener(mMarkTextWatcher);
            mRedPackAmountEdit.addTextChangedListener(mRedPackAmountTextWatcher);
            mGreetingsEdit.addTextChangedListener(mGreetingsTextWatcher);
            ViewX.singleClick(this, mSubmitBtn);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (SendRedpackType.DEFAULT != getType()) {
            mTargetWalletIdEdit.removeTextChangedListener(mTargetWalletIdTextWatcher);
            mAmountEdit.removeTextChangedListener(mAmountTextWatcher);
            mRedpackCountEdit.removeTextChangedListener(mRedpackCountTextWatcher);
            mMarkEdit.removeTextChangedListener(mMarkTextWatcher);
            mRedPackAmountEdit.removeTextChangedListener(mRedPackAmountTextWatcher);
            mGreetingsEdit.removeTextChangedListener(mGreetingsTextWatcher);
            // Mirrors onResume by clearing the submit click handler while the screen is paused.
            ViewX.singleClick(null, mSubmitBtn);
        }
    }

    // The tapped button is disabled for 450 ms so a quick double tap cannot open two forms. The
    // same walletId is passed on to the new form.
    public void onOneToOneRedpack(View v) {
        v.setEnabled(false);
        v.postDelayed(() -> v.setEnabled(true), 450);
        goPage(this, SendRedpackType.ONE_TO_ONE, walletId);

    }

    public void onNormalRedpackGroup(View v) {
        v.setEnabled(false);
        v.postDelayed(() -> v.setEnabled(true), 450);
        goPage(this, SendRedpackType.NORMAL_GROUP, walletId);

    }

    public void onLuckRedpackGroup(View v) {
        v.setEnabled(false);
        v.postDelayed(() -> v.setEnabled(true), 450);
        goPage(this, SendRedpackType.LUCK_GROUP, walletId);

    }

    // Falls back to DEFAULT when there is no Intent or when the KEY extra is missing or is not
    // this enum. It is called repeatedly, and each call also reassigns walletId.
    private SendRedpackType getType() {
        final Intent intent = getIntent();
        if (null == intent) {
            return SendRedpackType.DEFAULT;
        }
        final Parcelable parcelable = intent.getParcelableExtra(KEY);
        walletId = intent.getStringExtra(KEY_id);
        Log.e("===walletId2",String.valueOf(walletId));
        return (parcelable instanceof SendRedpackType) ? (SendRedpackType) parcelable : SendRedpackType.DEFAULT;
    }

    // The target wallet row and the remark row are always hidden. Group types show the amount,
    // count, luck card and total, and one-to-one shows only the single amount card.
    private void showViews() {
        mTargetWalletIdRl.setVisibility(View.GONE);

        ViewX.visibleOrGone(mAmountRl, (SendRedpackType.NORMAL_GROUP == getType() || SendRedpackType.LUCK_GROUP == getType()));
        ViewX.visibleOrGone(mRedpackCountRl, (SendRedpackType.NORMAL_GROUP == getType() || SendRedpackType.LUCK_GROUP == getType()));
        mRedpackRemarkRl.setVisibility(View.GONE);
        ViewX.visibleOrGone(mRedpackAmountCV, SendRedpackType.ONE_TO_ONE == getType());
        ViewX.visibleOrGone(mLuckCV, (SendRedpackType.NORMAL_GROUP == getType() || SendRedpackType.LUCK_GROUP == getType()));
        // The total is made invisible rather than gone, so the space it takes in the layout is
        // kept.
        ViewX.visibleOrInvisible(mAllAmountTv,SendRedpackType.NORMAL_GROUP == getType() || SendRedpackType.LUCK_GROUP == getType());
    }

    @Override
    public void accept(View v) {
        // Re-reads the type at click time and leaves validation and sending to the presenter.
        mSendRedpackPresenter.fetchRedpack(getType());
    }

    @Override
    public void onLoadingDispose(boolean loadingDispose, String msg) {
        setLoadingDispose(loadingDispose, msg);
    }

    // For a luck group the entered amount is already the total. For a normal group it is
    // multiplied by the count: 5.00 with a count of 3 gives 15.00, while a luck group with 5.00
    // stays 5.00.
    private String getAllAmountTv() {
        return Constants.AMOUNT_FORMAT.format((getType() == SendRedpackType.LUCK_GROUP) ? mAmountBigDecimal : mAmountBigDecimal.multiply(mRedpackCountDecimal));

    }

    private void checkSubmitButtonEnable() {
        SendRedpackType type = getType();
        boolean isEnabled = false;
        // One-to-one needs only non-empty text, which is not parsed here. Group types need both a
        // parsed amount and a count above zero. For DEFAULT the button stays disabled.
        if (SendRedpackType.ONE_TO_ONE == type) {
            isEnabled = !TextUtils.isEmpty(mRedPackAmount);
        } else if (SendRedpackType.LUCK_GROUP == type || SendRedpackType.NORMAL_GROUP == type) {
            isEnabled = (mAmountBigDecimal.compareTo(Constants.ZERO_BIG_DECIMAL) > 0) && (mRedpackCountDecimal.compareTo(Constants.ZERO_BIG_DECIMAL) > 0);

        }

        // A disabled button is also dimmed to 0.618 alpha, so the state is visible.
        mSubmitBtn.setAlpha(isEnabled ? 1F : 0.618F);
        mSubmitBtn.setEnabled(isEnabled);
    }

    private final TextWatcherAdapter mTargetWalletIdTextWatcher = new TextWatcherAdapter() {
        @Override
        public void afterTextChanged(Editable s) {
            // Whatever is typed, the field and the presenter end up with the wallet id from the
            // Intent.
            mTargetWalletId = s.toString();
            mTargetWalletId = walletId;
            mTargetWalletIdEdit.setText(mTargetWalletId);
            mSendRedpackPresenter.setTargetWalletId(mTargetWalletId);


            checkSubmitButtonEnable();
        }
    };

    private final TextWatcherAdapter mAmountTextWatcher = new TextWatcherAdapter() {
        @Override
        public void afterTextChanged(Editable s) {

            // The raw text goes to the presenter before parsing, so the presenter sees the input
            // even when the parse below fails.
            mSendRedpackPresenter.setAmount(s.toString());
            String amountStr = "0.00";
            // Empty text, or text starting with '.', counts as 0.00; for example, ".5" keeps the
            // amount at zero and the button disabled.
            if (!TextUtils.isEmpty(s) && '.' != s.toString().toCharArray()[0]) {
                amountStr = s.toString();
            }
            try {
                mAmountBigDecimal = new BigDecimal(amountStr);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(SendRedpackActivity.this, "请输入正确金额", Toast.LENGTH_SHORT).show();
                // On a parse failure the previous amount is kept, and the total and button state
                // are not refreshed.
                return;
            }
            mAllAmountTv.setText(StringX.plus("¥ ", getAllAmountTv()));
            checkSubmitButtonEnable();
        }
    };

    private final TextWatcherAdapter mRedpackCountTextWatcher = new TextWatcherAdapter() {
        @Override
        public void afterTextChanged(Editable s) {
            int count = 0;
            try {
                // The count is parsed as a decimal and then truncated, so "3.7" gives 3; empty
                // text gives 0.
                count = !TextUtils.isEmpty(s.toString()) ? new BigDecimal(s.toString()).intValue() : 0;
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(SendRedpackActivity.this, "请填写正确数量", Toast.LENGTH_SHORT).show();
                return;
            }
            // The presenter receives the count only after parsing succeeds, unlike the amount,
            // whose raw text is sent first.
            mSendRedpackPresenter.setRedpackCount(count);
            mRedpackCountDecimal = new BigDecimal(count);
            mAllAmountTv.setText(StringX.plus("¥ ", getAllAmountTv()));

            checkSubmitButtonEnable();
        }
    };

    private final TextWatcherAdapter mMarkTextWatcher = new TextWatcherAdapter() {
        @Override
        public void afterTextChanged(Editable s) {
            mSendRedpackPresenter.setMark(s.toString());
        }
    };
    private final TextWatcherAdapter mRedPackAmountTextWatcher = new TextWatcherAdapter() {
        @Override
        public void afterTextChanged(Editable s) {
            // The one-to-one amount is kept as raw text; any non-empty value enables the button.
            mRedPackAmount = s.toString();
            mSendRedpackPresenter.setRedpackAmount(mRedPackAmount);
            checkSubmitButtonEnable();
        }
    };

    private final TextWatcherAdapter mGreetingsTextWatcher = new TextWatcherAdapter() {
        @Override
        public void afterTextChanged(Editable s) {
            mSendRedpackPresenter.setGreetings(s.toString());
        }
    };

    @Override
    public void onQueryResultSuccessful(String requestId, String serialNumber,String money,String greetings,String type,String count) {
        // The Intent only carries the result: setResult does not start ChatActivity. The receiver
        // must read these exact keys, including the capitalised "SerialNumber".
        Bundle bundle = new Bundle();
        Intent intent=new Intent(getApplicationContext(),ChatActivity.class);
        bundle.putString("requestId",requestId);
        bundle.putString("SerialNumber",serialNumber);
        bundle.putString("money",money);
        bundle.putString("greetings",greetings);
        bundle.putString("type",type);
        bundle.putString("count",count);
        intent.putExtras(bundle);
        // Result code 13 identifies this outcome. Because goPage sets
        // FLAG_ACTIVITY_FORWARD_RESULT, the result reaches the activity that opened the chooser.
        setResult(13, intent);
        finish();
    }
}
