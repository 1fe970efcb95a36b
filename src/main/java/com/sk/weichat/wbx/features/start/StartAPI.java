/*
 * Defines the view callback the start screen implements to learn that the wallet query succeeded.
 */
package com.sk.weichat.wbx.features.start;

import com.sk.weichat.wbx.platform.BaseViewAPI;

import z1w3.mvp.support.annotations.ViewAPI;

@ViewAPI
public interface StartAPI extends BaseViewAPI {

    void onWalletQuerySuccessful();
}
