/*
 * Sends wallet, transfer, payment, red-packet and bill requests through a WePayService built by
 * the Retrofit client, and hands each result to RxJava consumers supplied by the caller. Every
 * request method follows the same path. It calls the service with the caller's parameter map and,
 * for most endpoints, maps the response entity to a bean. The network work runs on the io
 * scheduler, and success or error is delivered on the Android main thread. The resulting
 * Disposable is recorded in mDisposeList, which onDestroy and an environment change in update use
 * to cancel outstanding requests. A handler thread held in a Lazy serves the one non-Rx call,
 * futureRequestIp.
 */
package com.sk.weichat.wbx.platform.presenter.impl;

import android.os.Handler;
import android.os.HandlerThread;

import com.fenretix.sdk.wepay.base.extentions.StringX;
import com.sk.weichat.wbx.base.net.WbxRetrofitClient;
import com.sk.weichat.wbx.base.net.WePayService;
import com.sk.weichat.wbx.constant.Constants;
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
import com.sk.weichat.wbx.domain.entity.OrderRefundDetailsEntity;
import com.sk.weichat.wbx.domain.entity.PersonAuthEntity;
import com.sk.weichat.wbx.domain.entity.QueryOrderEntity;
import com.sk.weichat.wbx.domain.entity.RecordEntity;
import com.sk.weichat.wbx.domain.entity.RecordEntity2;
import com.sk.weichat.wbx.domain.entity.TokenEntity;
import com.sk.weichat.wbx.domain.entity.TradeStatsEntity;
import com.sk.weichat.wbx.domain.entity.TransactionEntity2;
import com.sk.weichat.wbx.domain.entity.WalletCreateEntity;
import com.sk.weichat.wbx.domain.entity.WalletQueryEntity;
import com.sk.weichat.wbx.platform.Lazy;
import com.fenretix.sdk.wepay.platform.consumer.Consumer;
import com.sk.weichat.wbx.platform.presenter.NetPresenter;
import com.sk.weichat.wbx.utils.NetUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import z1w3.mvp.support.BasePresenter;

public class NetPresenterImpl extends BasePresenter implements NetPresenter {
    /**
     * The supplier starts a new HandlerThread and returns a Handler bound to its looper, so
     * anything posted to this handler runs off the main thread. The instance hash code in the
     * thread name ties each thread to the presenter that created it.
     */
    private final Lazy<Handler> mAsyncHandlerLazy = new Lazy<>(() -> {
        HandlerThread asyncHandlerThread = new HandlerThread(StringX.plus(":com.welmebex.wepay.platform.presenter.impl.NetPresenterImpl.ASYNC_HANDLER_",
                String.valueOf(this.hashCode())).toString());
        // The thread must be started before getLooper is called, because HandlerThread.getLooper
        // returns null for a thread that is not alive.
        asyncHandlerThread.start();
        return new Handler(asyncHandlerThread.getLooper());
    });

    /**
     * Kept after construction so update can check isAliveClient and build a fresh service from the
     * same client.
     */
    private final WbxRetrofitClient mClient;

    /**
     * Grows by one Disposable per request call; the shown code adds entries and never removes
     * them, so dispose walks every request made so far.
     */
    private final List<Disposable> mDisposeList = new ArrayList<>();
    /**
     * Not final because update replaces it after an environment change, and all later request
     * methods read the current value.
     */
    private WePayService mService;

    /**
     * The service is built once here from the client singleton, so request methods can be called
     * right after construction without any setup call.
     */
    public NetPresenterImpl() {
        mClient = WbxRetrofitClient.getInstance();
        mService = mClient.createService(WePayService.class);
    }

    /**
     * Disposes each entry that is non-null and still active; entries already finished or disposed
     * are skipped, so calling this more than once is harmless.
     */
    private void dispose() {
        for (Disposable item : mDisposeList) {
            if (item != null && !item.isDisposed()) {
                item.dispose();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null to removeCallbacksAndMessages drops every pending post, for example a
        // queued futureRequestIp whose consumer would otherwise run after the presenter is
        // destroyed.
        mAsyncHandlerLazy.getValue().removeCallbacksAndMessages(null);
        mAsyncHandlerLazy.dispose();
        // Cancels in-flight Rx requests so their consumers are not invoked on the main thread
        // after destroy.
        dispose();
    }

    @Override
    public void update(Observable o, Object arg) {
        // A notification with no argument carries nothing to act on.
        if (arg == null) {
            return;
        }
        // Only an Environment argument triggers work; any other argument type is ignored.
        if (arg instanceof Constants.Environment) {
            // When the client reports alive, requests made against the old service are cancelled
            // first and a new service is created, so requests issued after the change go through a
            // service built after it. If the client is not alive, both the old service and its
            // pending requests are left untouched.
            if (mClient.isAliveClient()) {
                dispose();
                mService = mClient.createService(WePayService.class);
            }
        }
    }

    @Override
    public void futureRequestIp(final Consumer<String> consumer) {
        // NetUtils.getNetIp runs on the handler thread, and the consumer is called on that same
        // thread, not the main thread; a caller that updates UI from it has to switch threads
        // itself.
        mAsyncHandlerLazy.getValue().post(() -> consumer.accept(NetUtils.getNetIp()));
    }

    @Override
    public void walletCreate(Map<String, Object> params, io.reactivex.functions.Consumer<WalletCreateBean> consumer, io.reactivex.functions.Consumer<Throwable> errorConsumer) {
        // Because map sits upstream of observeOn, the entity-to-bean conversion runs on the io
        // thread along with the request, and only consumer or errorConsumer run on the main
        // thread. An exception thrown inside toBean reaches errorConsumer like a network failure.
        final Disposable dispose = mService
                .walletCreate(params)
                .map(WalletCreateEntity::toBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, errorConsumer);
        // Recording the subscription lets onDestroy and update cancel it; without this the
        // callbacks could still fire after the presenter is gone.
        mDisposeList.add(dispose);
    }

    @Override
    public void walletRecharge(
            Map<String, Object> params,
            io.reactivex.functions.Consumer<TokenBean> consumer,
            io.reactivex.functions.Consumer<Throwable> errorConsumer
    ) {
        // Uses the same TokenEntity to TokenBean mapping as the other order-creating calls, so
        // callers receive a TokenBean.
        final Disposable dispose = mService
                .walletRecharge(params)
                .map(TokenEntity::toBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, errorConsumer);
        mDisposeList.add(dispose);
    }

    @Override
    public void walletRechargeQuery(Map<String, Object> params, io.reactivex.functions.Consumer<QueryOrderBean> consumer, io.reactivex.functions.Consumer<Throwable> errorConsumer) {
        // Query endpoints map to QueryOrderBean; the same mapping is shared by the withholding,
        // transfer, online-pay and red-packet queries below.
        Disposable dispose = mService
                .walletRechargeQuery(params)
                .map(QueryOrderEntity::toBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, errorConsumer);
        mDisposeList.add(dispose);
    }

    @Override
    public void walletQuery(Map<String, Object> params, io.reactivex.functions.Consumer<WalletQueryBean> consumer, io.reactivex.functions.Consumer<Throwable> errorConsumer) {
        // Converts the wallet query response with WalletQueryEntity.toBean on the io thread before
        // delivery.
        Disposable dispose = mService
                .walletQuery(params)
                .map(WalletQueryEntity::toBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, errorConsumer);
        mDisposeList.add(dispose);
    }

    @Override
    public void withholding(
            Map<String, Object> params,
            io.reactivex.functions.Consumer<TokenBean> consumer,
            io.reactivex.functions.Consumer<Throwable> errorConsumer
    ) {
        // Same pipeline as walletRecharge, only the endpoint differs; the result arrives as a
        // TokenBean.
        final Disposable dispose = mService
                .withholding(params)
                .map(TokenEntity::toBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, errorConsumer);
        mDisposeList.add(dispose);
    }

    @Override
    public void walletWithholdingQuery(
            Map<String, Object> params,
            io.reactivex.functions.Consumer<QueryOrderBean> consumer,
            io.reactivex.functions.Consumer<Throwable> errorConsumer
    ) {
        // Status lookup for withholding; its result goes through QueryOrderEntity.toBean like the
        // other order queries.
        final Disposable dispose = mService
                .walletWithholdingQuery(params)
                .map(QueryOrderEntity::toBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, errorConsumer);
        mDisposeList.add(dispose);
    }

    @Override
    public void clientTokenCreate(
            Map<String, Object> params,
            io.reactivex.functions.Consumer<TokenBean> consumer,
            io.reactivex.functions.Consumer<Throwable> errorConsumer
    ) {
        // The client token response is mapped to TokenBean before it reaches the main-thread
        // consumer.
        final Disposable dispose = mService
                .clientTokenCreate(params)
                .map(TokenEntity::toBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, errorConsumer);
        mDisposeList.add(dispose);
    }

    @Override
    public void transferCreateOrder(
            Map<String, Object> params,
            io.reactivex.functions.Consumer<TokenBean> consumer,
            io.reactivex.functions.Consumer<Throwable> errorConsumer
    ) {
        // Creates a transfer order and delivers the mapped TokenBean; transferQueryOrder,
        // transferRefuseOrder and transferConfirmOrder act on transfers afterwards.
        Disposable dispose = mService
                .transferCreateOrder(params)
                .map(TokenEntity::toBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, errorConsumer);
        mDisposeList.add(dispose);
    }

    @Override
    public void onlinePayOrder(
            Map<String, Object> params,
            io.reactivex.functions.Consumer<TokenBean> consumer,
            io.reactivex.functions.Consumer<Throwable> errorConsumer
    ) {
        // Same TokenEntity mapping as transferCreateOrder, against the online payment endpoint.
        Disposable dispose = mService
                .onlinePayOrder(params)
                .map(TokenEntity::toBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, errorConsumer);
        mDisposeList.add(dispose);
    }
    @Override
    public void appPayCreateOrder(Map<String, Object> params, io.reactivex.functions.Consumer<TokenBean> consumer, io.reactivex.functions.Consumer<Throwable> errorConsumer) {
        // Order creation for app payment, mapped to TokenBean like the other creation calls.
        final Disposable dispose = mService
                .appPayCreateOrder(params)
                .map(TokenEntity::toBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, errorConsumer);
        mDisposeList.add(dispose);
    }
    @Override
    public void transferQueryOrder(
            Map<String, Object> params,
            io.reactivex.functions.Consumer<QueryOrderBean> consumer,
            io.reactivex.functions.Consumer<Throwable> errorConsumer
    ) {
        // Returns a QueryOrderBean for a transfer, converted on the io thread.
        final Disposable dispose = mService
                .transferQueryOrder(params)
                .map(QueryOrderEntity::toBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, errorConsumer);
        mDisposeList.add(dispose);
    }

    @Override
    public void onlinePayOrderQuery(
            Map<String, Object> params,
            io.reactivex.functions.Consumer<QueryOrderBean> consumer,
            io.reactivex.functions.Consumer<Throwable> errorConsumer
    ) {
        // Online payment query result mapped through QueryOrderEntity.toBean.
        Disposable dispose = mService
                .onlinePayOrderQuery(params)
                .map(QueryOrderEntity::toBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, errorConsumer);
        mDisposeList.add(dispose);
    }

    @Override
    public void transferRefuseOrder(
            Map<String, Object> params,
            io.reactivex.functions.Consumer<Object> consumer,
            io.reactivex.functions.Consumer<Throwable> errorConsumer
    ) {
        // No map step here: whatever the service emits is passed to the consumer as a plain
        // Object, so callers must not expect a bean.
        Disposable dispose = mService
                .transferRefuseOrder(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, errorConsumer);
        mDisposeList.add(dispose);
    }

    @Override
    public void transferConfirmOrder(
            Map<String, Object> params,
            io.reactivex.functions.Consumer<Object> consumer,
            io.reactivex.functions.Consumer<Throwable> errorConsumer
    ) {
        // Like transferRefuseOrder, the raw response object goes to the consumer without
        // conversion.
        final Disposable dispose = mService
                .transferConfirmOrder(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, errorConsumer);
        mDisposeList.add(dispose);
    }

    @Override
    public void onlinePayRefundOrder(
            Map<String, Object> params,
            io.reactivex.functions.Consumer<Object> consumer,
            io.reactivex.functions.Consumer<Throwable> errorConsumer
    ) {
        // Refund call with no mapping; the consumer receives the unconverted response.
        Disposable dispose = mService
                .onlinePayRefundOrder(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, errorConsumer);
        mDisposeList.add(dispose);
    }

    @Override
    public void redPacketGrab(Map<String, Object> params, io.reactivex.functions.Consumer<Object> consumer, io.reactivex.functions.Consumer<Throwable> errorConsumer) {
        // Passes the raw grab response through as Object, unlike redPacketQuery, which maps to
        // QueryOrderBean.
        final Disposable dispose = mService
                .redPacketGrab(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, errorConsumer);
        mDisposeList.add(dispose);
    }

    @Override
    public void redPacketQuery(Map<String, Object> params, io.reactivex.functions.Consumer<QueryOrderBean> consumer, io.reactivex.functions.Consumer<Throwable> errorConsumer) {
        // Red packet status is mapped with the shared QueryOrderEntity converter.
        final Disposable dispose = mService
                .redPacketQuery(params)
                .map(QueryOrderEntity::toBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, errorConsumer);
        mDisposeList.add(dispose);
    }

    @Override
    public void redPacket(Map<String, Object> params, io.reactivex.functions.Consumer<TokenBean> consumer, io.reactivex.functions.Consumer<Throwable> errorConsumer) {
        // Red packet creation yields a TokenBean via TokenEntity.toBean.
        final Disposable dispose = mService
                .redPacket(params)
                .map(TokenEntity::toBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, errorConsumer);
        mDisposeList.add(dispose);
    }

    @Override
    public void tradeRecordQuery(Map<String, Object> params, io.reactivex.functions.Consumer<RecordBean> consumer, io.reactivex.functions.Consumer<Throwable> errorConsumer) {
        // Trade records use RecordEntity and RecordBean, while the bill queries below use the
        // RecordEntity2 and RecordBean2 pair.
        Disposable dispose = mService
                .tradeRecordQuery(params)
                .map(RecordEntity::toBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, errorConsumer);
        mDisposeList.add(dispose);
    }

    @Override
    public void redPacketBillQuery(Map<String, Object> params, io.reactivex.functions.Consumer<RecordBean2> consumer, io.reactivex.functions.Consumer<Throwable> errorConsumer) {
        // Maps with RecordEntity2.toBean, the same converter billQuery uses.
        Disposable dispose = mService
                .redPacketBillQuery(params)
                .map(RecordEntity2::toBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, errorConsumer);
        mDisposeList.add(dispose);
    }

    @Override
    public void billQuery(Map<String, Object> params, io.reactivex.functions.Consumer<RecordBean2> consumer, io.reactivex.functions.Consumer<Throwable> errorConsumer) {
        // Shares the RecordEntity2 mapping with redPacketBillQuery and differs only in the
        // endpoint called.
        Disposable dispose = mService
                .billQuery(params)
                .map(RecordEntity2::toBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, errorConsumer);
        mDisposeList.add(dispose);
    }

    @Override
    public void tradeStats(Map<String, Object> params, io.reactivex.functions.Consumer<TradeStatsBean> consumer, io.reactivex.functions.Consumer<Throwable> errorConsumer) {
        // The service method is named tradeStatis while this presenter method is tradeStats; the
        // response is mapped with TradeStatsEntity.toBean.
        Disposable dispose = mService
                .tradeStatis(params)
                .map(TradeStatsEntity::toBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, errorConsumer);
        mDisposeList.add(dispose);
    }

    @Override
    public void valueAddedCreate(Map<String, Object> params, io.reactivex.functions.Consumer<TokenBean> consumer, io.reactivex.functions.Consumer<Throwable> errorConsumer) {
        // Value-added service creation returns a TokenBean through the shared TokenEntity mapping.
        final Disposable dispose = mService
                .valueAddedCreate(params)
                .map(TokenEntity::toBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, errorConsumer);
        mDisposeList.add(dispose);
    }

    @Override
    public void payPasswordValidateCreate(Map<String, Object> params, io.reactivex.functions.Consumer<TokenBean> consumer, io.reactivex.functions.Consumer<Throwable> errorConsumer) {
        // Password validation creation result converted to TokenBean before main-thread delivery.
        final Disposable dispose = mService
                .payPasswordValidateCreate(params)
                .map(TokenEntity::toBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, errorConsumer);
        mDisposeList.add(dispose);
    }

    @Override
    public void walletBaseInfoQuery(Map<String, Object> params, io.reactivex.functions.Consumer<PersonAuthBean> consumer, io.reactivex.functions.Consumer<Throwable> errorConsumer) {
        // Wallet base info is mapped to PersonAuthBean, not a wallet-specific bean.
        final Disposable dispose = mService
                .walletBaseInfoQuery(params)
                .map(PersonAuthEntity::toBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, errorConsumer);
        mDisposeList.add(dispose);
    }

    @Override
    public void billDetail(Map<String, Object> params, io.reactivex.functions.Consumer<TransactionBean2> consumer, io.reactivex.functions.Consumer<Throwable> errorConsumer) {
        // This uses toFullBean rather than toBean, so the detail carries the extended fields too.
        final Disposable dispose = mService
                .billDetail(params)
                .map(TransactionEntity2::toFullBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, errorConsumer);
        mDisposeList.add(dispose);
    }

    @Override
    public void queryOrderRefundDetails(Map<String, Object> params, io.reactivex.functions.Consumer<OrderRefundDetailsBean> consumer, io.reactivex.functions.Consumer<Throwable> errorConsumer) {
        // Refund details are converted with OrderRefundDetailsEntity.toBean and delivered on the
        // main thread.
        final Disposable dispose = mService
                .queryOrderRefundDetails(params)
                .map(OrderRefundDetailsEntity::toBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, errorConsumer);
        mDisposeList.add(dispose);
    }

}
