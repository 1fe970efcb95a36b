/*
 * Holds one transaction record as the strings received and converts it to a TransactionBean in the
 * static toBean. Most fields are copied as text through StringX helpers. The amount is also turned
 * into a formatted decimal, and three coded fields are parsed into the Direction, TradeType and
 * TradeSubType enums.
 */
package com.sk.weichat.wbx.domain.entity;

import com.fenretix.sdk.wepay.base.extentions.StringX;
import com.sk.weichat.wbx.constant.Constants;
import com.sk.weichat.wbx.domain.bean.TransactionBean;
import com.sk.weichat.wbx.domain.bean.enums.Direction;
import com.sk.weichat.wbx.domain.bean.enums.TradeSubType;
import com.sk.weichat.wbx.domain.bean.enums.TradeType;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 交易记录实体类
 */
public class TransactionEntity implements Serializable {

    /**
     * 商品信息
     */
    private final String productInfo;
    /**
     * 支付方式描述
     */
    private final String paymentTypeText;


    /**
     * 订单(交易)号
     */
    private final String serialNumber;

    /**
     * 交易子类型
     */
    private final String tradeSubType;

    /**
     * 红包领取金额
     */
    private final String redPacketReceiveAmount;

    /**
     * 红包个数
     */
    private final String redPacketCount;

    /**
     * 红包领取记录条数
     */
    private final String redPacketReceiveCount;

    /**
     * 申请编号
     */
    private final String requestId;

    /**
     * 方向
     */
    private final String direction;

    /**
     * 支付方式
     */
    private final String paymentType;

    /**
     * 交易类型
     */
    private final String tradeType;

    /**
     * 完成时间
     */
    private final String completeDateTime;

    /**
     * 金额
     */
    private final String amount;

    /**
     * 交易状态
     */
    private final String status;

    /**
     * All fourteen parameters are Strings, so the compiler cannot catch a swap such as direction
     * with tradeType. toBean would then look up each name in the other enum.
     */
    public TransactionEntity(final String productInfo, final String paymentTypeText, final String serialNumber, final String tradeSubType, final String redPacketReceiveAmount, final String redPacketCount, final String redPacketReceiveCount, final String requestId, final String direction, final String paymentType, final String tradeType, final String completeDateTime, final String amount, final String status) {
        this.productInfo = productInfo;
        this.paymentTypeText = paymentTypeText;
        this.serialNumber = serialNumber;
        // tradeSubType shares names such as WEBOX_REDPACKET_GROUP_LUCK with TradeType, but it is
        // parsed by TradeSubType.toEnum into a separate enum.
        this.tradeSubType = tradeSubType;
        // The red-packet figures stay strings and are never summed or checked against each other.
        // For example, redPacketReceiveCount is not compared with redPacketCount.
        this.redPacketReceiveAmount = redPacketReceiveAmount;
        this.redPacketCount = redPacketCount;
        this.redPacketReceiveCount = redPacketReceiveCount;
        this.requestId = requestId;
        // toBean expects a Direction constant name such as INCREASE or DECREASE. A label or
        // lower-case text becomes DEFAULT.
        this.direction = direction;
        this.paymentType = paymentType;
        // tradeType is matched against TradeType constant names. For example, WEBOX_TRANSFER
        // parses, while a label or an unlisted name gives DEFAULT.
        this.tradeType = tradeType;
        // completeDateTime is kept as received, because nothing in this class parses dates.
        this.completeDateTime = completeDateTime;
        this.amount = amount;
        this.status = status;
    }

    public String getProductInfo() {
        return productInfo;
    }

    public String getPaymentTypeText() {
        return paymentTypeText;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getTradeSubType() {
        return tradeSubType;
    }

    public String getRedPacketReceiveAmount() {
        return redPacketReceiveAmount;
    }

    public String getRedPacketCount() {
        return redPacketCount;
    }

    public String getRedPacketReceiveCount() {
        return redPacketReceiveCount;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getDirection() {
        return direction;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public String getTradeType() {
        return tradeType;
    }

    public String getCompleteDateTime() {
        return completeDateTime;
    }

    /**
     * Returns the unscaled string, not the formatted value that toBean derives.
     */
    public String getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }


    /**
     * The entity must be non-null, or the first field read throws NullPointerException. The
     * arguments follow the TransactionBean constructor's order rather than this class's field
     * order. tradeSubType moves from fourth place to the enum group at the end, followed by
     * direction and tradeType.
     */
    public static TransactionBean toBean(TransactionEntity entity) {
        // The raw amount is passed as received (a missing one as "0") and again divided by
        // Constants.HUNDRED_BIG_DECIMAL and formatted with Constants.AMOUNT_FORMAT; with a divisor
        // of one hundred, "1234" becomes 12.34 before formatting. A non-numeric amount makes the
        // BigDecimal constructor throw NumberFormatException, which is not caught, so one bad
        // record fails the whole RecordEntity.toBean. tradeSubType, direction and tradeType fall
        // back to DEFAULT on unknown names, while paymentType and status stay plain strings.
        return new TransactionBean(
                StringX.orEmpty(entity.productInfo),
                StringX.orEmpty(entity.paymentTypeText),
                StringX.orEmpty(entity.serialNumber),
                StringX.orEmpty(entity.redPacketReceiveAmount),
                StringX.orEmpty(entity.redPacketCount),
                StringX.orEmpty(entity.redPacketReceiveCount),
                StringX.orEmpty(entity.requestId),
                StringX.orEmpty(entity.paymentType),
                StringX.orEmpty(entity.completeDateTime),
                StringX.or(entity.amount, "0"),
                Constants.AMOUNT_FORMAT.format(new BigDecimal(StringX.or(entity.amount, "0")).divide(Constants.HUNDRED_BIG_DECIMAL)),
                StringX.orEmpty(entity.status),
                TradeSubType.toEnum(entity.tradeSubType),
                Direction.toEnum(entity.direction),
                TradeType.toEnum(entity.tradeType));
    }
}
