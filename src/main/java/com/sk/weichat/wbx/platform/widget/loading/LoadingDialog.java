package com.sk.weichat.wbx.platform.widget.loading;

import android.content.Context;

/**
 * 演示程序的加载框, 经 WalletPay.setCustomLoading 交给 SDK 使用: 即 SDK 的默认加载框
 */
public class LoadingDialog extends com.fenretix.sdk.wepay.ui.view.dialog.LoadingDialog {

    public LoadingDialog(Context context) {
        super(context);
    }
}
