/*
 * Builds request maps for the receive-funds actions from the merchant config and the ids pushed in
 * by the view, then sends them through the network presenter. Each action turns the loading state
 * on first. Success turns it off and shows a toast; failure turns it off with the message passed
 * to FailedFlowable. The ids are not validated here and are left to the view's button enabling.
 */
package com.sk.weichat.wbx.features.funds.receive.impl;

import android.os.Build;
import android.widget.Toast;

import com.fenretix.sdk.wepay.base.extentions.StringX;
import com.sk.weichat.wbx.base.net.FailedFlowable;
import com.sk.weichat.wbx.constant.Constants;
import com.sk.weichat.wbx.features.funds.receive.ReceiveFundsAPI;
import com.sk.weichat.wbx.features.funds.receive.ReceiveFundsPresenter;
import com.sk.weichat.wbx.platform.WbxBasePresenter;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public class ReceiveFundsPresenterImpl extends WbxBasePresenter<ReceiveFundsAPI> implements ReceiveFundsPresenter {
    /**
     * These hold the last values pushed by the view and stay null until the matching setter is
     * called.
     */
    private String mRequestId;
    private String mWalletId;

    @Override
    public void setRequestId(String requestId) {
        this.mRequestId = requestId;
    }

    @Override
    public void setWalletId(String walletId) {
        mWalletId = walletId;
    }

    @Override
    public void fetchTransferConfirmOrder() {
        Map<String, Object> map = new HashMap<>();
        map.put("version", Constants.VERSION);
        map.put("merchantId", mConfigPresenter.getMerchantInfoCache().getMerchantId());
        // orEmpty turns an id that was never set into an empty string, so these two keys never
        // hold null.
        map.put("targetWalletId", StringX.orEmpty(mWalletId));
        map.put("serialNumber", StringX.orEmpty(mRequestId));

        mViewAPI.onLoadingDispose(true, null);
        mNetPresenter.transferConfirmOrder(map, it -> {
            mViewAPI.onLoadingDispose(false, null);
            Toast.makeText(getApplicationContext(), "转账确认成功", Toast.LENGTH_SHORT).show();
        }, new FailedFlowable((message) -> mViewAPI.onLoadingDispose(false, message)));
    }

    @Override
    public void fetchTransferRefuseOrder() {
        Map<String, Object> map = new HashMap<>();
        map.put("version", Constants.VERSION);
        map.put("merchantId", mConfigPresenter.getMerchantInfoCache().getMerchantId());
        map.put("targetWalletId", StringX.orEmpty(mWalletId));
        map.put("serialNumber", StringX.orEmpty(mRequestId));

        mViewAPI.onLoadingDispose(true, null);
        mNetPresenter.transferRefuseOrder(map, it -> {
            mViewAPI.onLoadingDispose(false, null);
            Toast.makeText(getApplicationContext(), "转账拒收成功", Toast.LENGTH_SHORT).show();
        }, new FailedFlowable((message) -> mViewAPI.onLoadingDispose(false, message)));
    }

    @Override
    public void fetchRedPacketGrab() {
        final Map<String, Object> map = new HashMap<>();
        map.put("version", Constants.VERSION);
        map.put("merchantId", mConfigPresenter.getMerchantInfoCache().getMerchantId());
        map.put("serialNumber", mRequestId);
        map.put("walletId", StringX.orEmpty(mWalletId));

        // 以流水号加随机数字生成请求号，最长32位
        int nextInt = 0;
        // On API 21 and above, nextInt becomes the sum of ten random digits, 0 to 90. Below that,
        // each pass overwrites it, so only the last digit, 0 to 9, survives.
        for (int idx = 0; idx < 10; idx++) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                nextInt += ThreadLocalRandom.current().nextInt(0, 10);
            } else {
                nextInt = new Random().nextInt(10);
            }
        }
        // The number is appended to the serial number. For example, serial "SN100" and sum 37 give
        // requestId "SN10037"; anything past the first 32 characters is dropped.
        CharSequence requestId = StringX.plus(StringX.orEmpty(mRequestId), String.valueOf(nextInt));
        if (requestId.length() > 32) {
            requestId = requestId.subSequence(0, 32);
        }
        map.put("requestId", requestId);

        // Loading starts before the call, and both the success and failure callbacks turn it off.
        mViewAPI.onLoadingDispose(true, null);
        mNetPresenter.redPacketGrab(map, it -> {
            mViewAPI.onLoadingDispose(false, null);
            Toast.makeText(getApplicationContext(), "抢红包成功", Toast.LENGTH_SHORT).show();
        }, new FailedFlowable((message) -> mViewAPI.onLoadingDispose(false, message)));
    }
}
