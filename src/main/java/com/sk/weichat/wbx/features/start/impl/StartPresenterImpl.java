/*
 * On submit, the start-screen presenter queries the wallet, lets the SDK presenter prepare the
 * main page, then reports success to the view.
 */
package com.sk.weichat.wbx.features.start.impl;

import com.sk.weichat.wbx.features.start.StartAPI;
import com.sk.weichat.wbx.features.start.StartPresenter;
import com.sk.weichat.wbx.platform.WbxBasePresenter;

public class StartPresenterImpl extends WbxBasePresenter<StartAPI> implements StartPresenter {

    @Override
    public void submit() {
        selfFetchWalletQuery(walletQueryBean -> mSdkPresenter.beforeJoinMainPage(v -> mViewAPI.onWalletQuerySuccessful()));
    }
}
