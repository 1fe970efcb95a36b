/*
 * Declares the wallet backend's HTTP calls for Retrofit. Each method posts a form-encoded body
 * built from the caller's map to a path resolved against the base URL picked in WbxRetrofitClient,
 * and emits the parsed entity from a Flowable. An implementation comes from
 * WbxRetrofitClient.createService(WePayService.class), and with the RxJava2 call adapter the
 * request is sent only when the Flowable is subscribed. Failures arrive as the stream's error,
 * which FailedFlowable can turn into message text.
 */
package com.sk.weichat.wbx.base.net;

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

import io.reactivex.Flowable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface WePayService {

    @FormUrlEncoded
    @POST("webox/tradeStatis")
    Flowable<TradeStatsEntity> tradeStatis(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("webox/walletCreate")
    Flowable<WalletCreateEntity> walletCreate(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("webox/walletQuery")
    Flowable<WalletQueryEntity> walletQuery(@FieldMap Map<String, Object> params);

    /**
     * Two different paths, clientTokenCreate and payPasswordValidateCreate, share TokenEntity as
     * their response type.
     */
    @FormUrlEncoded
    @POST("webox/clientTokenCreate")
    Flowable<TokenEntity> clientTokenCreate(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("webox/payPasswordValidateCreate")
    Flowable<TokenEntity> payPasswordValidateCreate(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("webox/tradeRecordQuery")
    Flowable<RecordEntity> tradeRecordQuery(@FieldMap Map<String, Object> params);

    /**
     * Returns the same RecordEntity2 type as redPacketBillQuery.
     */
    @FormUrlEncoded
    @POST("webox/billQuery")
    Flowable<RecordEntity2> billQuery(@FieldMap Map<String, Object> params);

    /**
     * Named billDetail but posts to webox/billDetailQuery.
     */
    @FormUrlEncoded
    @POST("webox/billDetailQuery")
    Flowable<TransactionEntity2> billDetail(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("webox/walletBaseInfoQuery")
    Flowable<PersonAuthEntity> walletBaseInfoQuery(@FieldMap Map<String, Object> params);

    /**
     * Calls that start an operation return a TokenEntity and have a matching query call returning
     * QueryOrderEntity. For example, webox/recharge pairs with webox/rechargeQuery, and
     * webox/transferCreateOrder pairs with webox/transferQueryOrder.
     */
    @FormUrlEncoded
    @POST("webox/recharge")
    Flowable<TokenEntity> walletRecharge(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("webox/rechargeQuery")
    Flowable<QueryOrderEntity> walletRechargeQuery(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("webox/onlinePayOrder")
    Flowable<TokenEntity> onlinePayOrder(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("webox/onlinePayOrderQuery")
    Flowable<QueryOrderEntity> onlinePayOrderQuery(@FieldMap Map<String, Object> params);

    /**
     * Object as the type means the response has no typed model, so callers get whatever
     * CustomGsonConverterFactory yields for Object.
     */
    @FormUrlEncoded
    @POST("webox/onlinePayRefundOrder")
    Flowable<Object> onlinePayRefundOrder(@FieldMap Map<String, Object> params);

    /**
     * The method name differs from its path, webox/onlinePayRefundQuery.
     */
    @FormUrlEncoded
    @POST("webox/onlinePayRefundQuery")
    Flowable<OrderRefundDetailsEntity> queryOrderRefundDetails(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("webox/valueAddedCreate")
    Flowable<TokenEntity> valueAddedCreate(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("webox/transferCreateOrder")
    Flowable<TokenEntity> transferCreateOrder(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("webox/transferQueryOrder")
    Flowable<QueryOrderEntity> transferQueryOrder(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("webox/transferConfirmOrder")
    Flowable<Object> transferConfirmOrder(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("webox/transferRefuseOrder")
    Flowable<Object> transferRefuseOrder(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("webox/redPacket")
    Flowable<TokenEntity> redPacket(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("webox/redPacketQuery")
    Flowable<QueryOrderEntity> redPacketQuery(@FieldMap Map<String, Object> params);

    /**
     * The path spells "redpacket" in lower case, unlike the other red packet paths, and it is sent
     * exactly as written.
     */
    @FormUrlEncoded
    @POST("webox/redpacketBillQuery")
    Flowable<RecordEntity2> redPacketBillQuery(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("webox/redPacketGrab")
    Flowable<Object> redPacketGrab(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("webox/withholding")
    Flowable<TokenEntity> withholding(@FieldMap Map<String, Object> params);

    /**
     * Named walletWithholdingQuery but posts to webox/withholdingQuery.
     */
    @FormUrlEncoded
    @POST("webox/withholdingQuery")
    Flowable<QueryOrderEntity> walletWithholdingQuery(@FieldMap Map<String, Object> params);

    // APP支付接口(V3)
    @FormUrlEncoded
    @POST("onlinepay/order_V3")
    Flowable<TokenEntity> appPayCreateOrder(@FieldMap Map<String, Object> params);
}
