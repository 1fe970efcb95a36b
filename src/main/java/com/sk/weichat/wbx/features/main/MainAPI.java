/*
 * View contract the wallet presenter drives: it receives balance text and is asked to confirm a
 * repeat portrait check.
 */
package com.sk.weichat.wbx.features.main;

import android.content.DialogInterface;

import com.sk.weichat.wbx.platform.BaseViewAPI;
import com.fenretix.sdk.wepay.platform.consumer.Consumer;

import z1w3.mvp.support.annotations.ViewAPI;

@ViewAPI
public interface MainAPI extends BaseViewAPI {

    void onWalletBalance(String balanceString);

    void showReAuthPresenterAlert(Consumer<DialogInterface> r);

}
