/*
 * Shows a password confirmation screen where a spinner picks how the user is verified and a submit
 * button starts the validation. The injected ConfirmPasswordPresenterImpl receives the choice
 * through setPayAuthType and keeps it until a click calls fetchPayPasswordValidateCreate. Progress
 * comes back through onLoadingDispose. The spinner and button listeners are attached in onResume
 * and detached in onPause, so neither reaches the presenter while the screen is paused.
 */
package com.sk.weichat.wbx.features.service.confirm.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenretix.sdk.wepay.net.bean.PayAuthType;
import com.sk.weichat.R;
import com.fenretix.sdk.wepay.base.extentions.ViewX;
import com.sk.weichat.wbx.features.service.confirm.ConfirmPasswordAPI;
import com.sk.weichat.wbx.features.service.confirm.ConfirmPasswordPresenter;
import com.fenretix.sdk.wepay.platform.OnSingleClick;
import com.sk.weichat.wbx.platform.SupportBarPresenterUI;
import com.sk.weichat.wbx.platform.presenter.impl.ConfigPresenterImpl;
import com.sk.weichat.wbx.platform.presenter.impl.NetPresenterImpl;
import com.sk.weichat.wbx.platform.presenter.impl.SdkPresenterImpl;

import z1w3.mvp.support.annotations.InjectPresenter;

@InjectPresenter(values = {ConfirmPasswordPresenterImpl.class, NetPresenterImpl.class, SdkPresenterImpl.class, ConfigPresenterImpl.class})
public class ConfirmPasswordActivity extends SupportBarPresenterUI implements ConfirmPasswordAPI, OnSingleClick<View>, AdapterView.OnItemSelectedListener {
    // Needs no extras: the screen's inputs come from the spinner and the presenter's cached
    // configuration.
    public static void goPage(Context context) {
        context.startActivity(new Intent(context, ConfirmPasswordActivity.class));
    }

    private ConfirmPasswordPresenter mConfirmPasswordPresenter;
    private Spinner spinner_face;
    private Button btn_submit;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Looked up among the injected presenters; the callbacks that use it are only registered
        // later, in onResume.
        mConfirmPasswordPresenter = getPresenterAPI(ConfirmPasswordPresenter.class);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.wbx_demo_activity_confirm_password);
    }

    @Override
    public void initView() {
        super.initView();

        ((TextView) findViewById(R.id.webox_toolbar_name)).setText("密码确认");
        spinner_face = findViewById(R.id.spinner_face);
        btn_submit = findViewById(R.id.btn_submit);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        spinner_face.setOnItemSelectedListener(this);
        ViewX.singleClick(this, btn_submit);
    }

    @Override
    public void onPause() {
        super.onPause();
        spinner_face.setOnItemSelectedListener(null);
        ViewX.singleClick(null, btn_submit);
    }

    @Override
    public void onLoadingDispose(boolean isLoading, String cause) {
        setLoadingDispose(isLoading, cause);
    }

    @Override
    public void accept(View view) {
        // Each click sends the request with whatever auth type was last selected; if no selection
        // has been reported yet, the request carries an empty authType.
        mConfirmPasswordPresenter.fetchPayPasswordValidateCreate();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 maps to FORCE_PAY_PASSWORD and every other position to FORCE_FACE_SCAN, so
        // position 1 selects face scan.
        mConfirmPasswordPresenter.setPayAuthType(position == 0 ? PayAuthType.FORCE_PAY_PASSWORD : PayAuthType.FORCE_FACE_SCAN);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
