/*
 * Builds and sends a red-packet order, then polls for its final status. The view first stores the
 * inputs through the setters, then calls fetchRedpack with a type. fetchRedpack validates the
 * inputs, builds a request map and keeps it in mapCache, sends it, and opens the wallet SDK with
 * the returned token. onEvokeListener receives the SDK result and starts fetchQueryPaymentResult.
 * That method re-sends the cached map as a status query, and repeats while the order is still
 * processing, up to the limit kept in mCounter.
 */
package com.sk.weichat.wbx.features.funds.redpack.impl;

import android.text.TextUtils;
import android.widget.Toast;

import com.fenretix.sdk.wepay.interfaces.OnEvokeResultListenerAdapter;
import com.fenretix.sdk.wepay.interfaces.WalletPay;
import com.fenretix.sdk.wepay.net.bean.AuthType;
import com.fenretix.sdk.wepay.net.bean.Status;
import com.fenretix.sdk.wepay.base.extentions.StringX;
import com.sk.weichat.wbx.base.net.FailedFlowable;
import com.sk.weichat.wbx.constant.Constants;
import com.sk.weichat.wbx.features.funds.redpack.SendRedpackAPI;
import com.sk.weichat.wbx.features.funds.redpack.SendRedpackPresenter;
import com.sk.weichat.wbx.features.funds.redpack.SendRedpackType;
import com.sk.weichat.wbx.platform.WbxBasePresenter;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

public class SendRedpackPresenterImpl extends WbxBasePresenter<SendRedpackAPI> implements SendRedpackPresenter {

    private static final int MAX_COUNT = 5;
    /**
     * Query budget shared by one send and its polling; fetchRedpack resets it to MAX_COUNT before
     * each new send.
     */
    private final AtomicInteger mCounter = new AtomicInteger(MAX_COUNT);
    private String mAmount; // 红包金额
    private String mAmountValue; // 红包值
    private String mMark; // 备注
    private String mRedpackAmount; // 单聊 -- 发送凌波的转账金额
    private int mRedpackCount = 0;    // 多聊 -- 发送凌波的红包个数
    private String mTargetWalletId; // 单聊 -- 对方的凌波id
    private String mGreetings;  // 群聊 -- 凌波祝福-恭喜发财，大吉大利
    private SendRedpackType mType; // 发送红包的类型
    /**
     * Request map of the last send; the status query reuses it, so requestId and the other order
     * fields match the original order.
     */
    private Map<String, Object> mapCache;
    private String serialNumber;  // 红包id
    /**
     * Taken from System.currentTimeMillis() in fetchRedpack, and also passed to the view as the
     * order id on success.
     */
    private long requestId;  // 請求id

    /**
     * Listens for the SDK result of evoke; SUCCESS, PROCESS and SEND all move on to server
     * polling, and any other status ends loading with the SDK message.
     */
    private final OnEvokeResultListenerAdapter onEvokeListener = new OnEvokeResultListenerAdapter() {
        @Override
        public void onRedPacketResult(@NotNull Status status, @NotNull String s) {
            // Removes itself first, so one evoke gives at most one result and listeners do not
            // pile up over repeated sends.
            WalletPay.removeOnEvokeResultListener(this);

            if (status == Status.SUCCESS || status == Status.PROCESS || status == Status.SEND) {
                fetchQueryPaymentResult();

            } else {
                mViewAPI.onLoadingDispose(false, s);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Also removed here, in case the page closes before the SDK result arrives.
        WalletPay.removeOnEvokeResultListener(onEvokeListener);
    }
    @Override
    public void setTargetWalletId(String targetWalletId) {
        this.mTargetWalletId = targetWalletId;
    }

    @Override
    public void setAmount(String amount) {
        this.mAmount = amount;
    }

    @Override
    public void setRedpackCount(int count) {
        this.mRedpackCount = count;
    }

    @Override
    public void setMark(String mark) {
        this.mMark = mark;
    }

    @Override
    public void setRedpackAmount(String amount) {
        this.mRedpackAmount = amount;
    }

    @Override
    public void setGreetings(String greetings) {
        this.mGreetings = greetings;
    }

    @Override
    public void fetchRedpack(SendRedpackType type) {
        // Stored before validation, so getAmountValue later picks the amount field that matches
        // this type.
        this.mType = type;
        if (SendRedpackType.ONE_TO_ONE == type
                && TextUtils.isEmpty(mRedpackAmount)) {
            Toast.makeText(getApplicationContext(), "需要填写红包金额", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the literal "0" is caught here; other amounts go to checkBigDecimal below, and a
        // null result aborts the send.
        if (SendRedpackType.ONE_TO_ONE == type
                && mRedpackAmount.equals("0")) {
            Toast.makeText(getApplicationContext(), "需要填写正确的红包金额", Toast.LENGTH_SHORT).show();
            return;
        }
        if (SendRedpackType.NORMAL_GROUP == type
                && TextUtils.isEmpty(mAmount)) {
            Toast.makeText(getApplicationContext(), "需要填写红包单个金额", Toast.LENGTH_SHORT).show();
            return;
        }
        if (SendRedpackType.LUCK_GROUP == type
                && TextUtils.isEmpty(mAmount)) {
            Toast.makeText(getApplicationContext(), "需要填写红包总金额", Toast.LENGTH_SHORT).show();
            return;
        }
        if ((SendRedpackType.NORMAL_GROUP == type ||
                SendRedpackType.LUCK_GROUP == type) && mRedpackCount <= 0) {
            Toast.makeText(getApplicationContext(), "需要填写红包个数", Toast.LENGTH_SHORT).show();
            return;
        }

        // Each new send gets the full five queries, whatever the last send used.
        mCounter.lazySet(MAX_COUNT);
        requestId = System.currentTimeMillis();
        HashMap<String, Object> map = new HashMap<>();
        map.put("version", Constants.VERSION);
        map.put("requestId", requestId);
        map.put("merchantId", this.mConfigPresenter.getMerchantInfoCache().getMerchantId());
        map.put("walletId", this.mConfigPresenter.getWalletIdCache());
        map.put("remark", StringX.orEmpty(mMark));

        if (SendRedpackType.ONE_TO_ONE == type) {
            map.put("targetWalletId", mTargetWalletId == null ? "" : mTargetWalletId);  // 接收者的凌波id(单聊的时候存在)
            // For groups this key is overwritten below with mRedpackCount.
            map.put("packetCount", 1);  // 红包个数,单聊只有一个
            BigDecimal redpackBigDecimal = checkBigDecimal(mRedpackAmount);
            if (redpackBigDecimal == null) {
                Toast.makeText(getApplicationContext(), "金额填写不正确", Toast.LENGTH_SHORT).show();
                return;
            }
            // Scales the yuan amount to fen, as the field note says. For example, "12.5" becomes
            // 1250 and is formatted with NONE_FLOAT_AMOUNT_FORMAT.
            String redpackAmountStr = Constants.NONE_FLOAT_AMOUNT_FORMAT.format(redpackBigDecimal.multiply(Constants.HUNDRED_BIG_DECIMAL));
            map.put("singleAmount", redpackAmountStr);  // 单个红包的金额(单位是分)
        } else if (SendRedpackType.NORMAL_GROUP == type) {
            BigDecimal amountBigDecimal = checkBigDecimal(mAmount);
            if (amountBigDecimal == null) {
                Toast.makeText(getApplicationContext(), "金额填写不正确", Toast.LENGTH_SHORT).show();
                return;
            }
            String amountStr = Constants.NONE_FLOAT_AMOUNT_FORMAT.format(amountBigDecimal.multiply(Constants.HUNDRED_BIG_DECIMAL));
            map.put("singleAmount", amountStr);  // 单个红包的金额(单位是分)
        } else if (SendRedpackType.LUCK_GROUP == type) {
            BigDecimal amountBigDecimal = checkBigDecimal(mAmount);
            if (amountBigDecimal == null) {
                Toast.makeText(getApplicationContext(), "金额填写不正确", Toast.LENGTH_SHORT).show();
                return;
            }
            // A lucky packet sends the total as a long; longValue drops any fraction, so 12.345
            // becomes 1234.5 and then 1234.
            long amountLong = amountBigDecimal.multiply(Constants.HUNDRED_BIG_DECIMAL).longValue();
            map.put("amount", amountLong);  // 总金额
        }
        if (SendRedpackType.LUCK_GROUP == type
                || SendRedpackType.NORMAL_GROUP == type) {  // 手气红包和普通红包有个数属性
            map.put("packetCount", mRedpackCount);
        }
        map.put("currency", "CNY");
        map.put("packetType", type.getType());
        map.put("notifyUrl", mConfigPresenter.getEnvironmentCache().getBaseUrl()
                + Constants.NotifyServlet.RED_PACK.getUrl());

        mapCache = map;

        // Loading stays on while the order is created. The success callback turns it off before
        // evoking the SDK, and the failure callback turns it off with the error text.
        mViewAPI.onLoadingDispose(true, null);
        mNetPresenter.redPacket(map, tokenBean -> {
            mViewAPI.onLoadingDispose(false, null);

            // Kept for the success callback after polling, which passes it to the view as the
            // red-packet id.
            serialNumber = tokenBean.getSerialNumber();
            mSdkPresenter.evoke(AuthType.REDPACKET, tokenBean.getToken(), onEvokeListener);
        }, new FailedFlowable(s -> mViewAPI.onLoadingDispose(false, s)));
    }

    /**
     * 根据红包类型返回红包金额
     */
    @Override
    public BigDecimal getAmountValue() {
        // One-to-one uses mRedpackAmount, both group types use mAmount, and DEFAULT gives 0.00.
        if (SendRedpackType.DEFAULT == mType) {
            return new BigDecimal("0.00");
        }
        if (SendRedpackType.ONE_TO_ONE == mType) {
            return new BigDecimal(mRedpackAmount);
        }
        return new BigDecimal(mAmount);
    }

    private void fetchQueryPaymentResult() {
        // Returns without effect when no send has built the map yet.
        if (null == mapCache || mapCache.size() == 0) {
            return;
        }
        mapCache.put("queryType", "SIMPLE");

        mViewAPI.onLoadingDispose(true, null);
        // Each query runs 200 ms after being scheduled, on the UI handler, so a PROCESS reply
        // retries at that interval.
        getUIHandler().postDelayed(() -> mNetPresenter.redPacketQuery(mapCache, tokenBean -> {
                    mViewAPI.onLoadingDispose(false, null);
                    String orderStatus = tokenBean.getOrderStatus();
                    if ("SUCCESS".equalsIgnoreCase(orderStatus)
                            || "SEND".equalsIgnoreCase(orderStatus)) {
                        mViewAPI.onLoadingDispose(false, null);
                        mViewAPI.onQueryResultSuccessful(String.valueOf(requestId), serialNumber,
                                Constants.AMOUNT_FORMAT.format(this.getAmountValue()), StringX.orEmpty(mMark), "1", "1");
                    } else if ("PROCESS".equalsIgnoreCase(orderStatus)) {
                        // With MAX_COUNT 5, PROCESS replies drop the counter 5→4→3→2→1 and
                        // re-query each time. The fifth PROCESS drops it to 0 and shows the
                        // processing message, so one send makes at most five queries.
                        if (mCounter.decrementAndGet() > 0) {
                            fetchQueryPaymentResult();
                        } else {
                            mViewAPI.onLoadingDispose(false, "发送红包处理中");
                        }
                    } else {
                        mViewAPI.onLoadingDispose(false, "发送红包失败:" + tokenBean.getOrderErrorMessage());
                    }

                },
                new FailedFlowable(s -> mViewAPI.onLoadingDispose(false, s))),
                200L);
    }
}
