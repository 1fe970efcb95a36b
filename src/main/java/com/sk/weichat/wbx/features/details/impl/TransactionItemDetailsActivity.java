/*
 * Shows the details of one bill picked from a list. goPage puts the tapped TransactionBean2 into
 * the intent, and each onResume reads it back and asks the presenter to fetch the full record by
 * its tradeRecordId. The answer comes back in onBillDetailQueryResult, which fills in the title,
 * the signed and coloured amount, the tips label, the time, the order number and the serial
 * number. The order type text is the one exception, read from the tapped bean held in the intent
 * rather than from the fetched record.
 */
package com.sk.weichat.wbx.features.details.impl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.sk.weichat.R;
import com.fenretix.sdk.wepay.base.extentions.ObjectX;
import com.fenretix.sdk.wepay.base.extentions.StringX;
import com.sk.weichat.wbx.domain.bean.TransactionBean2;
import com.sk.weichat.wbx.domain.bean.enums.Direction;
import com.sk.weichat.wbx.domain.bean.enums.TradeType;
import com.sk.weichat.wbx.features.details.TransactionItemDetailsAPI;
import com.sk.weichat.wbx.features.details.TransactionItemDetailsPresenter;
import com.sk.weichat.wbx.platform.SupportBarPresenterUI;
import com.fenretix.sdk.wepay.platform.consumer.Consumer;
import com.sk.weichat.wbx.platform.presenter.impl.ConfigPresenterImpl;
import com.sk.weichat.wbx.platform.presenter.impl.NetPresenterImpl;

import org.jetbrains.annotations.Nullable;

import z1w3.mvp.support.annotations.InjectPresenter;

/**
 * 描述：交易明细单选
 */
@InjectPresenter(
        values = {
                NetPresenterImpl.class,
                ConfigPresenterImpl.class,
                TransactionItemDetailsPresenterImpl.class,
        }
)
public class TransactionItemDetailsActivity extends SupportBarPresenterUI implements TransactionItemDetailsAPI {

    // Extra key under which goPage stores the bean and getBean reads it back.
    private static final String KEY_TRANSACTION_BEAN = "KEY_TRANSACTION_BEAN";

    //详情类型标题
    private TextView mTitleLabelTv;
    //详情说明，[商品说明] / [红包寄语]
    private TextView mTypeTipsTv;
    //金额
    private TextView mAmountTv;
    //账单类型，[红包提现] / [银行卡支付] ...
    private TextView mOrderTypeTv;
    //订单时间
    private TextView mOrderTimeTv;
    //订单号
    private TextView mOrderNumberTv;
    //流水号
    private TextView mSerialNumberTv;
    //备注
    private TextView mRemarkTv;

    private TransactionItemDetailsPresenter mTransactionItemDetailsPresenter;

    public static void goPage(Context context, TransactionBean2 transactionBean) {
        Intent intent = new Intent(context, TransactionItemDetailsActivity.class);
        // The bean goes in as a parcelable extra, matching the getParcelableExtra call in getBean.
        intent.putExtra(KEY_TRANSACTION_BEAN, transactionBean);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the field is set when the base class starts creating
        // the screen.
        mTransactionItemDetailsPresenter = getPresenterAPI(TransactionItemDetailsPresenter.class);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.wbx_demo_activity_transaction_details);
    }

    @Override
    public void initView() {
        super.initView();

        // The toolbar title view also serves as the detail title, later set from the bill's
        // direction.
        mTitleLabelTv = findViewById(R.id.webox_toolbar_name);
        mTypeTipsTv = findViewById(R.id.tv_typeTips);
        mAmountTv = findViewById(R.id.tv_amount);
        mOrderTypeTv = findViewById(R.id.tv_orderType);
        mOrderTimeTv = findViewById(R.id.tv_orderTime);
        mOrderNumberTv = findViewById(R.id.tv_orderNumber);
        mSerialNumberTv = findViewById(R.id.tv_serialNumber);
        mRemarkTv = findViewById(R.id.tv_remark);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen fetches the record again.
        getBean(transactionBean -> mTransactionItemDetailsPresenter.billDetail(transactionBean.getTradeRecordId()));
    }

    private void getBean(Consumer<TransactionBean2> consumer) {
        // Reads the bean from the current intent and hands it to the consumer through
        // ObjectX.safeConvert; onResume and onBillDetailQueryResult both read the tapped bean this
        // way.
        ObjectX.safeConvert(
                getIntent(),
                intent -> intent.<TransactionBean2>getParcelableExtra(KEY_TRANSACTION_BEAN),
                consumer
        );
    }

    @Override
    public void onLoadingDispose(boolean isLoading, String message) {
        setLoadingDispose(isLoading, message);
    }

    @Override
    public void onBillDetailQueryResult(TransactionBean2 transactionBean) {
        // The order type is the label the list gave the tapped bill; the fetched bean has none.
        getBean(tappedBean -> mOrderTypeTv.setText(tappedBean.getPaymentTypeText()));
        // Title is the direction's label followed by 详情.
        mTitleLabelTv.setText(StringX.plus(transactionBean.getDirection().getLabel(), "详情"));
        // Incoming amounts show unsigned in red; every other direction gets a leading minus in
        // dark grey, so an outgoing value of 5.00 shows as -5.00.
        if (transactionBean.getDirection() == Direction.INCREASE) {
            mAmountTv.setText(transactionBean.getAmountValue());
            mAmountTv.setTextColor(Color.parseColor("#fe584c"));
        } else {
            mAmountTv.setTextColor(Color.parseColor("#333333"));
            mAmountTv.setText(StringX.plus("-", transactionBean.getAmountValue()));
        }
        // Only online payments and their refunds set the tips label to 商品说明; other trade types
        // leave it unchanged.
        if (TradeType.WEBOX_ONLINEPAY == transactionBean.getTradeType()
                || TradeType.WEBOX_ONLINEPAY_REFUND == transactionBean.getTradeType()) {
            mTypeTipsTv.setText("商品说明");
        }
        mOrderTimeTv.setText(transactionBean.getCompleteDateTime());
        mOrderNumberTv.setText(transactionBean.getRequestId());
        mSerialNumberTv.setText(transactionBean.getSerialNumber());
        // The remark is always cleared; nothing from the bean is shown there.
        mRemarkTv.setText("");
    }
}
