/*
 * Fetches red-packet trade statistics for the cached wallet and merchant and passes the received
 * total and packet count to the view. The request covers a fixed start time through the end of the
 * current day, with trade type WEBOX_REDPACKET and an empty subtype. The view is told loading has
 * started before the call, and told it has stopped on both success and failure, with the message
 * on failure.
 */
package com.sk.weichat.wbx.features.details.impl;

import android.text.TextUtils;

import com.fenretix.sdk.wepay.base.extentions.StringX;
import com.sk.weichat.wbx.base.net.FailedFlowable;
import com.sk.weichat.wbx.constant.Constants;
import com.sk.weichat.wbx.domain.bean.StatsBean;
import com.sk.weichat.wbx.features.details.RedpackDetailsAPI;
import com.sk.weichat.wbx.features.details.RedpackDetailsPresenter;
import com.sk.weichat.wbx.platform.WbxBasePresenter;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class RedpackDetailsPresenterImpl extends WbxBasePresenter<RedpackDetailsAPI> implements RedpackDetailsPresenter {


    @Override
    public void fetchTradeStats() {
        // 请求参数
        Map<String, Object> params = new HashMap<>();
        params.put("version", Constants.VERSION);
        params.put("walletId", mConfigPresenter.getWalletIdCache());
        params.put("merchantId", mConfigPresenter.getMerchantInfoCache().getMerchantId());
        // 开始时间
        params.put("startDateTime", "2018-08-01 00:00:00");
        // 结束时间，当天结束
        params.put("endDateTime", Constants.YYYY_MM_DD.format(new Date()) + " 23:59:59");
        // 交易类型
        params.put("tradeType", "WEBOX_REDPACKET");
        // 交易子类型
        params.put("tradeSubType", "");

        mViewAPI.onLoadingDispose(true, null);
       mNetPresenter.tradeStats(params, statsBeanWallet -> {
                    mViewAPI.onLoadingDispose(false, null);
                    StatsBean increaseTradeStatsBean = statsBeanWallet.getIncreaseTradeStatsBean();
                    // A missing stats object and an empty sumAmount both show 0.00 without parsing
                    // anything.
                    if (increaseTradeStatsBean == null || TextUtils.isEmpty(increaseTradeStatsBean.getSumAmount())) {
                        mViewAPI.seReceiveRedPackAmountValue("0.00");
                    } else {
                        // 交易总金额 ==> 收到的金额, 换算成“元”
                        mViewAPI.seReceiveRedPackAmountValue(
                                Constants.AMOUNT_FORMAT.format(new BigDecimal(increaseTradeStatsBean.getSumAmount()).divide(Constants.HUNDRED_BIG_DECIMAL))
                        );
                    }
                    // 初始化：收到红包数量
                    mViewAPI.setReceiveRedpackCount(StringX.plus("收到红包总数", increaseTradeStatsBean != null ? increaseTradeStatsBean.getCount() : "0", "个"));
                },
                new FailedFlowable(message -> {
                    // On failure only the loading state is cleared with the message; the header
                    // keeps whatever values it already showed.
                    mViewAPI.onLoadingDispose(false, message);
                })
       
        );

    }

}
