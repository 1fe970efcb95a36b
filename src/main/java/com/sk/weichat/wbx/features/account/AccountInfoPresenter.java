/*
 * Presenter contract with one request: run the wallet query whose result fills the account screen.
 */
package com.sk.weichat.wbx.features.account;

import z1w3.mvp.support.annotations.PresenterAPI;

@PresenterAPI
public interface AccountInfoPresenter {

void fetchWalletQuery();

}
