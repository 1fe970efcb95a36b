/*
 * Read-only screen that shows one refund record. goOrderRefundDetailsPage puts the
 * OrderRefundDetailsBean into the Intent as a parcelable extra; initView() binds the text views,
 * and initView(Bundle) reads the bean back and copies amount, currency, request id, serial number
 * and merchant id into them. If the extra is missing, the views keep their layout defaults.
 */
package com.sk.weichat.wbx.features.funds.order.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.wbx.domain.bean.OrderRefundDetailsBean;
import com.sk.weichat.wbx.platform.SupportBarPresenterUI;

import org.jetbrains.annotations.Nullable;

public class OrderRefundDetailsActivity extends SupportBarPresenterUI {

    private static final String KEY_ORDER_REFUND_DETAILS = "KEY_ORDER_REFUND_DETAILS";

    private TextView mAmountTv, mCurrencyTv, mOrderNumberTv, mSerialNumberTv, mMerchantIdTv;

    public static void goOrderRefundDetailsPage(Activity activity, OrderRefundDetailsBean data) {
        // The bean travels as a parcelable extra under KEY_ORDER_REFUND_DETAILS, the same key
        // initView(Bundle) reads.
        activity.startActivity(new Intent(activity, OrderRefundDetailsActivity.class).putExtra(KEY_ORDER_REFUND_DETAILS, data));
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.wbx_demo_activity_order_refund_details);
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.webox_toolbar_name)).setText("订单退款详情");
        mAmountTv = findViewById(R.id.tv_amount);
        mCurrencyTv = findViewById(R.id.tv_currency);
        mOrderNumberTv = findViewById(R.id.tv_orderNumber);
        mSerialNumberTv = findViewById(R.id.tv_serialNumber);
        mMerchantIdTv = findViewById(R.id.tv_merchant_id);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        OrderRefundDetailsBean bean = getIntent().getParcelableExtra(KEY_ORDER_REFUND_DETAILS);

        // Without a bean nothing is filled in.
        if (bean != null) {
            mAmountTv.setText(bean.getAmountValue());
            mCurrencyTv.setText(bean.getCurrency());
            mOrderNumberTv.setText(bean.getRequestId());
            mSerialNumberTv.setText(bean.getSerialNumber());
            mMerchantIdTv.setText(bean.getMerchantId());
        }
    }
}
