/*
 * Actions the wallet home screen asks of its presenter: balance lookup, a token for an SDK page,
 * and the portrait check.
 */
package com.sk.weichat.wbx.features.main;

import com.fenretix.sdk.wepay.net.bean.AuthType;

import z1w3.mvp.support.annotations.PresenterAPI;

@PresenterAPI
public interface MainPresenter {

    void fetchWalletBalance();

    void fetchClientTokenCreate(AuthType authType);

    void fetchWalletBaseInfoQuery();

}
