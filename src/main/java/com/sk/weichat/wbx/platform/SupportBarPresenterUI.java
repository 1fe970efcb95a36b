/*
 * Base activity that binds an MVPHelper to the activity lifecycle. The helper is attached when the
 * base context is set, started after onCreate and detached on destroy, when the wallet loading
 * indicator is also dismissed. setLoadingDispose updates the loading state through handlerLoading
 * and shows any error text as a short toast.
 */
package com.sk.weichat.wbx.platform;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenretix.sdk.wepay.interfaces.WalletPay;
import com.fenretix.sdk.wepay.ui.base.SupportBarUI;

import z1w3.mvp.support.MVPHelper;

public abstract class SupportBarPresenterUI extends SupportBarUI {

    private final MVPHelper mvpHelper = new MVPHelper();

    protected <T> T getPresenterAPI(Class<T> apiClass) {
        return mvpHelper.getPresenterAPI(apiClass);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Attaching here, before onCreate, lets the helper be bound by the time onCreate starts
        // it.
        mvpHelper.attach(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mvpHelper.onCreate();
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void setContentView() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mvpHelper.detach();
        // Dismisses any loading indicator still shown for this activity once it is destroyed.
        WalletPay.dismissLoading(this);
    }

    public void setLoadingDispose(boolean isLoading, String err) {

        handlerLoading(isLoading);

        // Empty or null text shows no toast. The destroyed check keeps a late response from
        // toasting on an activity that is already gone.
        if (!TextUtils.isEmpty(err) && !isDestroyed()) {
            Toast.makeText(this, err, Toast.LENGTH_SHORT).show();

        }
    }

}
