/*
 * Shows the outcome of a funds operation from two Intent extras: a ResultType and an amount
 * string. goPage writes the extras, and getType and getAmountValue read them back with fallbacks.
 * initView(Bundle) fills the texts from the type and amount, then showViewByType chooses the
 * visible views. The finish button is active only between onResume and onPause, and tapping it
 * closes the page.
 */
package com.sk.weichat.wbx.features.funds.reslut;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sk.weichat.R;
import com.fenretix.sdk.wepay.base.extentions.StringX;
import com.fenretix.sdk.wepay.base.extentions.ViewX;
import com.sk.weichat.wbx.constant.Constants;
import com.fenretix.sdk.wepay.platform.OnSingleClick;
import com.sk.weichat.wbx.platform.SupportBarPresenterUI;

import org.jetbrains.annotations.Nullable;

/**
 * 显示结果 -- 根据结果类型填充数据
 */
public class ResultActivity extends SupportBarPresenterUI implements OnSingleClick<View> {

    private static final String KEY_RESULT_TYPE = "KEY_RESULT_TYPE";
    private static final String KEY_AMOUNT_VALUE = "KEY_AMOUNT_VALUE";


    public static void goPage(Context context, Constants.ResultType type, String value) {
        Intent intent = new Intent(context, ResultActivity.class);
        // The cast chooses the Parcelable putExtra overload; getType reads the value back with
        // getParcelableExtra.
        intent.putExtra(KEY_RESULT_TYPE, (Parcelable) type);
        intent.putExtra(KEY_AMOUNT_VALUE, value);
        // NEW_TASK lets callers start this page from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    // # View

    private Button mFinishBtn;
    private TextView mTitleLabelToolBar;
    private RelativeLayout mAmountRL;
    private TextView mAmountTv1;
    private TextView mAmountTv2;
    private TextView mAmountTv3;
    private TextView mContentTv;
    private TextView mArrivalTimeTv;

    @Override
    public void setContentView() {
        super.setContentView(R.layout.wbx_demo_activity_result);
    }

    @Override
    public void initView() {
        super.initView();

        this.mTitleLabelToolBar = this.findViewById(R.id.webox_toolbar_name);
        this.mArrivalTimeTv = this.findViewById(R.id.time);
        this.mAmountRL = this.findViewById(R.id.rl_amount);
        this.mAmountTv1 = this.findViewById(R.id.tv_amount1);
        this.mAmountTv2 = this.findViewById(R.id.tv_amount2);
        this.mAmountTv3 = this.findViewById(R.id.tv_amount3);
        this.mContentTv = this.findViewById(R.id.tv_content);
        this.mFinishBtn = this.findViewById(R.id.btn_submit);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Uses the view fields bound in initView(), so those must already be set.
        super.initView(savedInstanceState);
        Constants.ResultType type = getType();
        this.mTitleLabelToolBar.setText(type.getTitle());
        this.mAmountTv1.setText(type.getContent());
        this.mContentTv.setText(type.getStatusValue());
        this.mArrivalTimeTv.setText(type.getArrivalTime());
        // 金额
        String amountValue = getAmountValue();
        // An empty or missing amount leaves both amount labels with their layout text.
        if (!TextUtils.isEmpty(amountValue)) {
            this.mAmountTv2.setText(StringX.plus("¥", amountValue));
            this.mAmountTv3.setText(StringX.plus("¥   ", amountValue));
        }

        showViewByType(type);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The click handler is set only while the page is in the foreground; onPause clears it.
        ViewX.singleClick(this, this.mFinishBtn);
    }

    @Override
    public void onPause() {
        super.onPause();

        ViewX.singleClick(null, this.mFinishBtn);
    }

    @Override
    public void accept(View view) {
        finish();
    }

    /**
     * 根据不同的状态显示不同的文字,到账时间 和 金额样式
     */
    private void showViewByType(Constants.ResultType type) {
        // In every branch exactly one of mAmountRL and mAmountTv3 is shown; only ORDER_PAY and the
        // default case hide the arrival time.
        switch (type) {
            case TRANSFER:
            case RED_PACK:
                ViewX.visible(this.mArrivalTimeTv);
                ViewX.gone(this.mAmountRL);
                ViewX.visible(this.mAmountTv3);
                break;
            case WITHDRAWAL:
                ViewX.visible(this.mArrivalTimeTv);
                ViewX.visible(this.mAmountRL);
                ViewX.gone(this.mAmountTv3);
                break;
            case ORDER_PAY:
                ViewX.gone(this.mArrivalTimeTv);
                ViewX.gone(this.mAmountRL);
                ViewX.visible(this.mAmountTv3);
                break;
            default:
                ViewX.gone(this.mArrivalTimeTv);
                ViewX.visible(this.mAmountRL);
                ViewX.gone(this.mAmountTv3);
                break;
        }
    }

    private Constants.ResultType getType() {
        Intent intent = getIntent();
        if (intent == null) {
            return Constants.ResultType.DEFAULT;
        }
        Parcelable typeParcelable = intent.getParcelableExtra(KEY_RESULT_TYPE);
        // Any missing or different parcelable falls back to DEFAULT, so the page still renders.
        if (typeParcelable instanceof Constants.ResultType) {
            return (Constants.ResultType) typeParcelable;
        }
        return Constants.ResultType.DEFAULT;
    }

    private String getAmountValue() {
        Intent intent = getIntent();
        if (intent == null) {
            return "";
        }
        String amountValue = intent.getStringExtra(KEY_AMOUNT_VALUE);
        // Normalizes null to "", so callers only need the isEmpty check.
        return (TextUtils.isEmpty(amountValue)) ? "" : amountValue;
    }
}
