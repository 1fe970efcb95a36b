/*
 * Requests the full record of one bill by tradeRecordId for the cached wallet and merchant, shows
 * loading before the call, clears it on both success and failure, and hands a successful result
 * straight to the view.
 */
package com.sk.weichat.wbx.features.details.impl;

import com.sk.weichat.wbx.base.net.FailedFlowable;
import com.sk.weichat.wbx.features.details.TransactionItemDetailsAPI;
import com.sk.weichat.wbx.features.details.TransactionItemDetailsPresenter;
import com.sk.weichat.wbx.platform.WbxBasePresenter;

import java.util.HashMap;
import java.util.Map;

public class TransactionItemDetailsPresenterImpl extends WbxBasePresenter<TransactionItemDetailsAPI> implements TransactionItemDetailsPresenter {

    @Override
    public void billDetail(String tradeRecordId) {
        Map<String, Object> params = new HashMap<>();
        params.put("walletId", mConfigPresenter.getWalletIdCache());
        params.put("merchantId", mConfigPresenter.getMerchantInfoCache().getMerchantId());
        // 交易记录ID
        params.put("tradeRecordId", tradeRecordId);
        // 请求流水号
        params.put("requestId", System.currentTimeMillis() + "");

        mViewAPI.onLoadingDispose(true, null);
        mNetPresenter.billDetail(
                params,
                beanWallet -> {
                    mViewAPI.onLoadingDispose(false, null);
                    mViewAPI.onBillDetailQueryResult(beanWallet);
                },
                new FailedFlowable(message -> {
                    // On failure the view gets only the message, and onBillDetailQueryResult is
                    // not called.
                    mViewAPI.onLoadingDispose(false, message);
                })
        );
    }

}
