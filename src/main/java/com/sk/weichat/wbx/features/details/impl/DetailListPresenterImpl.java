/*
 * Builds the query parameters for one page of a month's trade records and sends them through the
 * network presenter, reporting progress and results back to the DetailListAPI view. Tab filters
 * come from the TitleTabType, and a DEFAULT trade type or direction is sent as an empty string.
 * The month comes from the view's getQueryDate. The SEND and RECEIVE tabs use the red-packet bill
 * query, and every other tab uses the general bill query.
 */
package com.sk.weichat.wbx.features.details.impl;

import com.fenretix.sdk.wepay.base.extentions.StringX;
import com.sk.weichat.wbx.base.net.FailedFlowable;
import com.sk.weichat.wbx.constant.Constants;
import com.sk.weichat.wbx.domain.bean.RecordBean2;
import com.sk.weichat.wbx.domain.bean.TransactionBean2;
import com.sk.weichat.wbx.domain.bean.enums.Direction;
import com.sk.weichat.wbx.domain.bean.enums.TradeType;
import com.sk.weichat.wbx.features.details.DetailListAPI;
import com.sk.weichat.wbx.features.details.DetailListPresenter;
import com.sk.weichat.wbx.features.details.TitleTabType;
import com.sk.weichat.wbx.platform.WbxBasePresenter;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;

public class DetailListPresenterImpl
        extends WbxBasePresenter<DetailListAPI>
        implements DetailListPresenter {

    @Override
    public void fetchTradeRecordQuery(TitleTabType titleTabType, int pageIndex) {
        final HashMap params = new HashMap<>();
        params.put("version",       Constants.VERSION);
        params.put("requestId",     StringX.empty());
        params.put("walletId",      mConfigPresenter.getWalletIdCache());
        params.put("merchantId",    mConfigPresenter.getMerchantInfoCache().getMerchantId());
        // Fixed page size, which the 20 in the load-more check below must match.
        params.put("pageSize",  20);
        params.put("pageIndex", pageIndex);
        params.put("queryMonth",    mViewAPI.getQueryDate());
        params.put("tradeType",     titleTabType.getTradeType() != TradeType.DEFAULT ? titleTabType.getTradeType() : StringX.empty());
        params.put("direction",     titleTabType.getDirection() != Direction.DEFAULT ? titleTabType.getDirection() : StringX.empty());
        params.put("tradeSubType",  StringX.empty());

        // Loading is shown before the request. Both the success and the failure callbacks clear
        // it, and the failure callback passes its message.
        mViewAPI.onLoadingDispose(true, null);
        Consumer<RecordBean2> consumer = recordBean -> {
            mViewAPI.onLoadingDispose(false, null);
            mViewAPI.onCompletedPullAndLoad();

            //判断是否有没更多数据页
            List<TransactionBean2> list = recordBean.getList();
            // A page shorter than 20 is taken as the last, for example 13 items. A full page turns
            // load-more back on, so a refresh or another month can page again; a final page of
            // exactly 20 leaves it on for one more request.
            mViewAPI.enableLoadMore(list.size() >= 20);
            // onData receives the same pageIndex that was requested, and the fragment uses it to
            // decide between replacing the list and appending to it.
            mViewAPI.onData(pageIndex, list);
        };
        // On failure, the pull/load state is still completed, but onData is not called, so the
        // page index stays on the last page received.
        FailedFlowable failed = new FailedFlowable(message -> {
            mViewAPI.onCompletedPullAndLoad();
            mViewAPI.onLoadingDispose(false, message);
        });
        //获取红包账单
        if (titleTabType == TitleTabType.SEND      ||
            titleTabType == TitleTabType.RECEIVE){
            mNetPresenter.redPacketBillQuery(params, consumer, failed);

        } else {
            mNetPresenter.billQuery(params, consumer, failed);
        }
    }
}
