/*
 * Declares the network request API. Every call except futureRequestIp takes a parameter map and
 * two RxJava Consumer callbacks: one receives the typed response bean on success, the other
 * receives the Throwable on failure. futureRequestIp instead reports a single String through the
 * SDK's own Consumer. The interface extends java.util.Observer so that ConfigPresenterImpl can
 * register an implementation with its environment Observable. When the environment changes,
 * update(Observable, Object) receives the new Constants.Environment as its argument. Each
 * implementation must therefore react to that call as well as serve the requests.
 */
package com.sk.weichat.wbx.platform.presenter;

import com.sk.weichat.wbx.domain.bean.OrderRefundDetailsBean;
import com.sk.weichat.wbx.domain.bean.PersonAuthBean;
import com.sk.weichat.wbx.domain.bean.QueryOrderBean;
import com.sk.weichat.wbx.domain.bean.RecordBean;
import com.sk.weichat.wbx.domain.bean.RecordBean2;
import com.sk.weichat.wbx.domain.bean.TokenBean;
import com.sk.weichat.wbx.domain.bean.TradeStatsBean;
import com.sk.weichat.wbx.domain.bean.TransactionBean2;
import com.sk.weichat.wbx.domain.bean.WalletCreateBean;
import com.sk.weichat.wbx.domain.bean.WalletQueryBean;

import io.reactivex.functions.Consumer;

import java.util.Map;
import java.util.Observer;

import z1w3.mvp.support.annotations.PresenterAPI;

/**
 * 网络请求接口
 * 负责网络请求api接口调度
 */
@PresenterAPI
public interface NetPresenter extends Observer {
    /**
     * 创建钱包
     */
    void walletCreate(Map<String, Object> params, Consumer<WalletCreateBean> onSuccess, Consumer<Throwable> onError);

    /**
     * Delivers a QueryOrderBean on success, the same result type as walletRechargeQuery,
     * redPacketQuery, transferQueryOrder and onlinePayOrderQuery.
     */
    void walletWithholdingQuery(Map<String, Object> params, Consumer<QueryOrderBean> onSuccess, Consumer<Throwable> onError);

    /**
     * Delivers a TokenBean on success, the same result type returned by the creating calls such as
     * walletRecharge, redPacket and transferCreateOrder.
     */
    void withholding(Map<String, Object> params, Consumer<TokenBean> onSuccess, Consumer<Throwable> onError);

    /**
     * 获取网络ip
     *
     * @param callback
     */
    void futureRequestIp(com.fenretix.sdk.wepay.platform.consumer.Consumer<String> callback);

    /**
     * token生成
     */
    void clientTokenCreate(Map<String, Object> params, Consumer<TokenBean> onSuccess, Consumer<Throwable> onError);

    /**
     * 查询钱包信息
     */
    void walletQuery(Map<String, Object> params, Consumer<WalletQueryBean> onSuccess, Consumer<Throwable> onError);

    /**
     * 交易统计
     */
    void tradeStats(Map<String, Object> params, Consumer<TradeStatsBean> onSuccess, Consumer<Throwable> onError);


    /**
     * 钱包充值
     */
    void walletRecharge(Map<String, Object> params, Consumer<TokenBean> onSuccess, Consumer<Throwable> onError);

    /**
     * 钱包充值查询
     */
    void walletRechargeQuery(Map<String, Object> params, Consumer<QueryOrderBean> onSuccess, Consumer<Throwable> onError);

    /**
     * 红包发送
     */
    void redPacket(Map<String, Object> params, Consumer<TokenBean> onSuccess, Consumer<Throwable> onError);

    /**
     * 红包领取
     */
    void redPacketGrab(Map<String, Object> params, Consumer<Object> onSuccess, Consumer<Throwable> onError);

    /**
     * 红包查询
     */
    void redPacketQuery(Map<String, Object> params, Consumer<QueryOrderBean> onSuccess, Consumer<Throwable> onError);

    /**
     * 钱包流水
     */
    void tradeRecordQuery(Map<String, Object> params, Consumer<RecordBean> onSuccess, Consumer<Throwable> onError);

    /**
     * 钱包账单
     */
    void billQuery(Map<String, Object> params, Consumer<RecordBean2> onSuccess, Consumer<Throwable> onError);

    /**
     * 转账订单创建
     */
    void transferCreateOrder(Map<String, Object> params, Consumer<TokenBean> onSuccess, Consumer<Throwable> onError);

    /**
     * 转账订单查询接口
     */
    void transferQueryOrder(Map<String, Object> params, Consumer<QueryOrderBean> onSuccess, Consumer<Throwable> onError);

    /**
     * 转账确认
     */
    void transferConfirmOrder(Map<String, Object> params, Consumer<Object> onSuccess, Consumer<Throwable> onError);

    /**
     * 转账拒绝
     */
    void transferRefuseOrder(Map<String, Object> params, Consumer<Object> onSuccess, Consumer<Throwable> onError);

    /**
     * 查询钱包基本信息
     */
    void walletBaseInfoQuery(Map<String, Object> params, Consumer<PersonAuthBean> onSuccess, Consumer<Throwable> onError);

    /**
     * 验证支付密码的token
     */
    void payPasswordValidateCreate(Map<String, Object> params, Consumer<TokenBean> onSuccess, Consumer<Throwable> onError);

    /**
     * 新订单支付接口
     */
    void onlinePayOrder(Map<String, Object> params, Consumer<TokenBean> onSuccess, Consumer<Throwable> onError);

    /**
     * 新订单支付订单查询
     */
    void onlinePayOrderQuery(Map<String, Object> params, Consumer<QueryOrderBean> onSuccess, Consumer<Throwable> onError);

    /**
     * 新订单支付订单退款
     */
    void onlinePayRefundOrder(Map<String, Object> params, Consumer<Object> onSuccess, Consumer<Throwable> onError);

    /**
     * 新订单支付订单退款查询
     */
    void queryOrderRefundDetails(Map<String, Object> params, Consumer<OrderRefundDetailsBean> onSuccess, Consumer<Throwable> onError);

    /**
     * 增值业务订单创建
     */
    void valueAddedCreate(Map<String, Object> params, Consumer<TokenBean> onSuccess, Consumer<Throwable> onError);

    /**
     * 交易记录查询token
     */
    void billDetail(Map<String, Object> params, Consumer<TransactionBean2> onSuccess, Consumer<Throwable> onError);

    /**
     * Delivers a TokenBean on success, the same result type as onlinePayOrder and
     * valueAddedCreate.
     */
    void appPayCreateOrder(Map<String, Object> params, Consumer<TokenBean> onSuccess, Consumer<Throwable> onError);

    /**
     * 红包流水
     */
    void redPacketBillQuery(Map<String, Object> params, Consumer<RecordBean2> onSuccess, Consumer<Throwable> onError);
}
