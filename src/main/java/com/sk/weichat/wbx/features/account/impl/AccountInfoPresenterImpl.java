/*
 * Runs the wallet query and turns its result into view calls: first each of the two verification
 * statuses becomes a pass or block type, then the detail strings follow.
 */
package com.sk.weichat.wbx.features.account.impl;

import com.sk.weichat.wbx.domain.bean.WalletQueryBean;
import com.sk.weichat.wbx.features.account.AccountAuthType;
import com.sk.weichat.wbx.features.account.AccountInfoAPI;
import com.sk.weichat.wbx.features.account.AccountInfoPresenter;
import com.sk.weichat.wbx.platform.WbxBasePresenter;

public class AccountInfoPresenterImpl extends WbxBasePresenter<AccountInfoAPI> implements AccountInfoPresenter {

@Override
public void fetchWalletQuery() {
    // A status passes only when it equals SUCCESS, ignoring case. Any other value gives the block
    // type, and so does null, because equalsIgnoreCase returns false for null. So
    // onAccountAuthType fires exactly twice per result: ID card first, then phone.
    selfFetchWalletQuery((WalletQueryBean walletQueryBean) -> {

            //实名认证
            if ("SUCCESS".equalsIgnoreCase(walletQueryBean.getIdCardRzStatus())) {
                mViewAPI.onAccountAuthType(AccountAuthType.RIGHT_PASS_BASIC_USER_INFO);
            } else {
                mViewAPI.onAccountAuthType(AccountAuthType.ERROR_BLOCK_BASIC_USER_INFO);
            }
            //手机认证
            if ("SUCCESS".equalsIgnoreCase(walletQueryBean.getOperatorRzStatus())) {
                mViewAPI.onAccountAuthType(AccountAuthType.RIGHT_PASS_MOBILE_PHONE);
            } else {
                mViewAPI.onAccountAuthType(AccountAuthType.ERROR_BLOCK_MOBILE_PHONE);
            }

            mViewAPI.setAccountAuthDetailsInfo(walletQueryBean.getNameDesc(),walletQueryBean.getIdCardNoDesc(),walletQueryBean.getMobileDesc());
    });

}

}
