/*
 * Shows the account screen: two verification rows, each an icon and a status text, plus name,
 * ID-card and mobile fields. initView() finds the views. initView(Bundle) then sets both rows to
 * their blocked state, so it relies on those views and must run after initView(). Each onResume
 * asks the presenter for the wallet query. The presenter answers through onAccountAuthType, once
 * per check, and through setAccountAuthDetailsInfo, which overwrite the defaults.
 */
package com.sk.weichat.wbx.features.account.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.wbx.features.account.AccountAuthType;
import com.sk.weichat.wbx.features.account.AccountInfoAPI;
import com.sk.weichat.wbx.features.account.AccountInfoPresenter;
import com.sk.weichat.wbx.platform.SupportBarPresenterUI;
import com.sk.weichat.wbx.platform.presenter.impl.ConfigPresenterImpl;
import com.sk.weichat.wbx.platform.presenter.impl.NetPresenterImpl;
import com.sk.weichat.wbx.platform.presenter.impl.SdkPresenterImpl;

import z1w3.mvp.support.annotations.InjectPresenter;

/**
 * The list includes AccountInfoPresenterImpl, which implements the AccountInfoPresenter taken in
 * onCreate.
 */
@InjectPresenter(
    values = {
        NetPresenterImpl.class,
        ConfigPresenterImpl.class,
        SdkPresenterImpl.class,
        AccountInfoPresenterImpl.class
    })
public class AccountInfoActivity extends SupportBarPresenterUI implements AccountInfoAPI {
private AccountInfoPresenter mAccountInfoPresenter;

private ImageView mIdCardStatusImg;
private ImageView mPhoneAuthStatusImg;
private TextView mIdCardStatusTv;
private TextView mPhoneAuthStatusTv;

private TextView mNameTv;
private TextView mIdCardTv;
private TextView mMobilePhoneTv;

// Opens the screen with a plain Intent that carries no extras or flags.
public static void goPage(Context context) {
    context.startActivity(new Intent(context, AccountInfoActivity.class));
}

@Override
public void setContentView() {
    setContentView(R.layout.wbx_demo_activity_account_info);
}

@Override
public void onCreate(@Nullable Bundle savedInstanceState) {
    // Taken before super.onCreate, so the field is already set when the base-class setup runs.
    mAccountInfoPresenter = getPresenterAPI(AccountInfoPresenter.class);
    super.onCreate(savedInstanceState);
}

@Override
public void initView() {
    super.initView();
    TextView textView = findViewById(R.id.webox_toolbar_name);
    textView.setText("账户信息");

    mIdCardStatusImg = findViewById(R.id.img_idCardStatus);
    mPhoneAuthStatusImg = findViewById(R.id.img_phoneAuthStatus);

    mIdCardStatusTv = findViewById(R.id.tv_idCardStatus);
    mPhoneAuthStatusTv = findViewById(R.id.tv_phoneAuthStatus);

    mNameTv = findViewById(R.id.tv_name);
    mIdCardTv = findViewById(R.id.tv_idCard);
    mMobilePhoneTv = findViewById(R.id.tv_mobilePhone);
}

@Override
public void initView(@org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
    super.initView(savedInstanceState);
    // Both rows start in the failed state and stay there until a query result replaces them.
    mIdCardStatusImg.setImageResource(AccountAuthType.ERROR_BLOCK_BASIC_USER_INFO.getIconRes());
    mPhoneAuthStatusImg.setImageResource(AccountAuthType.ERROR_BLOCK_MOBILE_PHONE.getIconRes());

    mIdCardStatusTv.setText(AccountAuthType.ERROR_BLOCK_BASIC_USER_INFO.getStrRes());
    mPhoneAuthStatusTv.setText(AccountAuthType.ERROR_BLOCK_MOBILE_PHONE.getStrRes());
}

@Override
public void onResume() {
    super.onResume();
    // Runs on every resume, so the rows refresh when the user comes back to this screen; the
    // result arrives through the callbacks below.
    mAccountInfoPresenter.fetchWalletQuery();
}

@Override
public void onLoadingDispose(boolean isLoading, String info) {
    setLoadingDispose(isLoading, info);
}

@Override
public void onAccountAuthType(AccountAuthType type) {
    // Each type updates only its own row: basic-user-info types set the ID-card row and mobile
    // types set the phone row. For example, RIGHT_PASS_MOBILE_PHONE skips this block and puts the
    // pass icon on the phone row. A null type matches neither branch and changes nothing.
    if (AccountAuthType.RIGHT_PASS_BASIC_USER_INFO == type || AccountAuthType.ERROR_BLOCK_BASIC_USER_INFO == type) {
        mIdCardStatusImg.setImageResource(type.getIconRes());
        mIdCardStatusTv.setText(type.getStrRes());
    }

    if (AccountAuthType.RIGHT_PASS_MOBILE_PHONE == type || AccountAuthType.ERROR_BLOCK_MOBILE_PHONE == type) {
        mPhoneAuthStatusImg.setImageResource(type.getIconRes());
        mPhoneAuthStatusTv.setText(type.getStrRes());
    }
}

@Override
public void setAccountAuthDetailsInfo(String nameDesc, String idCardNoDesc, String mobileDesc) {
    // Texts are shown as delivered, with no formatting here.
    mNameTv.setText(nameDesc);
    mIdCardTv.setText(idCardNoDesc);
    mMobilePhoneTv.setText(mobileDesc);
}
}
