/*
 * Requests a value-added service order for the chosen type and, on success, launches the service
 * through the SDK with the returned token. The launch proceeds only when the presenter's context
 * is an Activity that is not destroyed; otherwise loading ends with an error message. Each path,
 * including a failed request, turns loading off.
 */
package com.sk.weichat.wbx.features.service.plus.impl;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.welmebex.service.sdk.instance.ValueAddedServices;
import com.welmebex.service.sdk.net.bean.ServiceAuthType;
import com.fenretix.sdk.wepay.base.extentions.StringX;
import com.sk.weichat.wbx.base.net.FailedFlowable;
import com.sk.weichat.wbx.constant.Constants;
import com.sk.weichat.wbx.features.service.plus.PlusServiceListAPI;
import com.sk.weichat.wbx.features.service.plus.PlusServiceListPresenter;
import com.sk.weichat.wbx.platform.WbxBasePresenter;

import java.util.HashMap;
import java.util.Map;

public class PlusServiceListPresenterImpl extends WbxBasePresenter<PlusServiceListAPI> implements PlusServiceListPresenter {
    private static final String TAG = "PlusServiceList";

    @Override
    public void fetchPlusServiceToken(final PlusServiceType plusServiceType) {
        Map<String, Object> params = new HashMap<>();
        params.put("version", Constants.VERSION);
        params.put("merchantId", mConfigPresenter.getMerchantInfoCache().getMerchantId());
        params.put("walletId", mConfigPresenter.getWalletIdCache());
        params.put("requestId", System.currentTimeMillis());
        // itemCode carries the constant's name, for example KOI_TEST, not its display label.
        params.put("itemCode", plusServiceType.name());

        mViewAPI.onLoadingDispose(true, null);
        mNetPresenter.valueAddedCreate(params, response -> {
            Context context = getContext();
            if (context instanceof Activity) {
                if (!((Activity) context).isDestroyed()) {
                    mViewAPI.onLoadingDispose(false, null);
                    // The result callback is set before the evoke so the service's outcome, with
                    // order number, result code and exception, is logged under TAG.
                    ValueAddedServices.INSTANCE.setServicePayCallback((orderNo, resultCode, exception) -> Log.i(TAG, StringX.plus("来源:", orderNo, "处理结果:", resultCode, "错误原因:", exception).toString()));
                    mSdkPresenter.plusServiceEvoke(((Activity) context), response.getToken(), ServiceAuthType.VALUE_ADDED);
                    return;
                }
            }
            // Reached when the context is not an Activity or that Activity was destroyed before
            // the response arrived.
            mViewAPI.onLoadingDispose(false, "无法启动增值服务，出现未知错误");
        }, new FailedFlowable(cause -> mViewAPI.onLoadingDispose(false, cause)));
    }
}
