/*
 * View callbacks from the wallet sign-up presenter: a failed create that still returned a wallet
 * id, and the end of the certificate check.
 */
package com.sk.weichat.wbx.features.signup;

import com.sk.weichat.wbx.platform.BaseViewAPI;

import z1w3.mvp.support.annotations.ViewAPI;

@ViewAPI
public interface OpenWalletAPI extends BaseViewAPI {

    void onCerInstallalready(String walletId);

    void onCerInstallSuccessful();

}
