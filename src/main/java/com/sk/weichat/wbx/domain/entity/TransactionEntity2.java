/*
 * Holds one transaction record as twenty-six raw strings and converts it into a TransactionBean2.
 * The short constructor forwards to the full one, which only copies its arguments into fields.
 * toBean reads the eleven values the short constructor fills. toFullBean builds the same thirteen
 * leading bean arguments and then appends fifteen more. Nothing is parsed or checked until a
 * converter runs, and no field changes after construction, so getters and converters can be called
 * in any order.
 */
package com.sk.weichat.wbx.domain.entity;

import com.fenretix.sdk.wepay.base.extentions.StringX;
import com.sk.weichat.wbx.constant.Constants;
import com.sk.weichat.wbx.domain.bean.TransactionBean2;
import com.sk.weichat.wbx.domain.bean.enums.Direction;
import com.sk.weichat.wbx.domain.bean.enums.OrderStatus;
import com.sk.weichat.wbx.domain.bean.enums.PaymentType;
import com.sk.weichat.wbx.domain.bean.enums.Status;
import com.sk.weichat.wbx.domain.bean.enums.TradeSubType;
import com.sk.weichat.wbx.domain.bean.enums.TradeType;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Immutable carrier of a transaction record held as raw strings. toBean and toFullBean turn it
 * into a TransactionBean2 with enums and a formatted amount.
 */
public class TransactionEntity2 implements Serializable {
    /**
     * These eleven fields, together with merchantId, walletId, oriRequestId and oriSerialNumber,
     * are read only by toFullBean. toBean never looks at them, so leaving them null is harmless
     * there.
     */
    private final String bankCardNumber;
    private final String bankCode;
    private final String bankName;
    private final String paymentType;
    private final String status;
    private final String arrivalAmount;
    private final String finalDateTime;
    private final String redPacketCount;
    private final String redPacketReceiveAmount;
    private final String redPacketReceiveCount;
    private final String targetWalletId;
    // basic
    private final String direction;
    private final String tradeType;
    private final String tradeRecordId;
    private final String requestId;
    private final String serialNumber;
    private final String orderStatus;
    private final String currency;
    private final String amount;
    private final String createDateTime;
    private final String completeDateTime;
    private final String summary;
    private final String merchantId;
    private final String walletId;
    private final String oriRequestId;
    private final String oriSerialNumber;

    /**
     * Fills only the basic fields and passes null for the fifteen others, so an entity built here
     * is meant for toBean. toFullBean would hand those nulls to StringX.orEmpty and the enum
     * converters.
     */
    public TransactionEntity2(String direction, String tradeType, String tradeRecordId, String requestId,
                              String serialNumber, String orderStatus, String currency, String amount,
                              String createDateTime, String completeDateTime, String summary) {
        // The eleven leading arguments line up with the full constructor's first eleven
        // parameters, so each lands in its same-named field. Besides the eleven fields declared
        // above the basic group, merchantId, walletId, oriRequestId and oriSerialNumber also end
        // up null.
        this(direction, tradeType, tradeRecordId, requestId, serialNumber, orderStatus, currency, amount,
                createDateTime, completeDateTime, summary, null, null, null, null,
                null, null, null, null, null, null, null, null,
                null, null, null);
    }

    /**
     * The parameter order differs from the field declaration order. After oriSerialNumber it runs
     * status, arrivalAmount, finalDateTime, then paymentType and the three bank fields, then the
     * three red packet fields and targetWalletId. Callers must follow this signature, and since
     * every parameter is a String, a swapped pair still compiles. Values are stored as given, with
     * no null check or parsing.
     */
    public TransactionEntity2(String direction, String tradeType, String tradeRecordId, String requestId,
                              String serialNumber, String orderStatus, String currency, String amount,
                              String createDateTime, String completeDateTime, String summary,
                              String merchantId, String walletId, String oriRequestId, String oriSerialNumber,
                              String status, String arrivalAmount, String finalDateTime, String paymentType, String bankCardNumber, String bankCode, String bankName,
                              String redPacketCount, String redPacketReceiveAmount, String redPacketReceiveCount, String targetWalletId) {
        this.direction = direction;
        this.tradeType = tradeType;
        this.tradeRecordId = tradeRecordId;
        this.requestId = requestId;
        this.serialNumber = serialNumber;
        this.orderStatus = orderStatus;
        this.currency = currency;
        this.amount = amount;
        this.createDateTime = createDateTime;
        this.completeDateTime = completeDateTime;
        this.summary = summary;
        this.merchantId = merchantId;
        this.walletId = walletId;
        this.oriRequestId = oriRequestId;
        this.oriSerialNumber = oriSerialNumber;
        this.status = status;
        this.arrivalAmount = arrivalAmount;
        this.finalDateTime = finalDateTime;
        this.paymentType = paymentType;
        this.bankCardNumber = bankCardNumber;
        this.bankCode = bankCode;
        this.bankName = bankName;
        this.redPacketCount = redPacketCount;
        this.redPacketReceiveAmount = redPacketReceiveAmount;
        this.redPacketReceiveCount = redPacketReceiveCount;
        this.targetWalletId = targetWalletId;
    }

    /**
     * Each getter returns the stored raw string, which can be null, for example every field the
     * short constructor left unset. Only toBean and toFullBean pass values through StringX.orEmpty
     * or the enum converters.
     */
    public String getDirection() {
        return direction;
    }

    /**
     * toBean and toFullBean convert this one raw value into both TradeType and TradeSubType.
     */
    public String getTradeType() {
        return tradeType;
    }

    public String getTradeRecordId() {
        return tradeRecordId;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getCurrency() {
        return currency;
    }

    public String getAmount() {
        return amount;
    }

    public String getCreateDateTime() {
        return createDateTime;
    }

    public String getCompleteDateTime() {
        return completeDateTime;
    }

    public String getSummary() {
        return summary;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getWalletId() {
        return walletId;
    }

    public String getOriRequestId() {
        return oriRequestId;
    }

    public String getOriSerialNumber() {
        return oriSerialNumber;
    }

    /**
     * This status is separate from orderStatus. toFullBean converts it with Status.toEnum, while
     * orderStatus goes through OrderStatus.toEnum in both converters.
     */
    public String getStatus() {
        return status;
    }

    /**
     * Unlike amount, this value is passed to the bean as a plain string by toFullBean. It is never
     * parsed, divided or formatted, so a non-numeric value here causes no exception.
     */
    public String getArrivalAmount() {
        return arrivalAmount;
    }

    public String getFinalDateTime() {
        return finalDateTime;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public String getBankCardNumber() {
        return bankCardNumber;
    }

    public String getBankCode() {
        return bankCode;
    }

    public String getBankName() {
        return bankName;
    }

    public String getRedPacketCount() {
        return redPacketCount;
    }

    public String getRedPacketReceiveAmount() {
        return redPacketReceiveAmount;
    }

    public String getRedPacketReceiveCount() {
        return redPacketReceiveCount;
    }

    public String getTargetWalletId() {
        return targetWalletId;
    }

    /**
     * Maps only the basic fields. amount must hold a decimal number or be missing (then 0): any
     * other string that new BigDecimal rejects throws NumberFormatException out of this method.
     * For example, "1234" becomes 12.34 before AMOUNT_FORMAT is applied.
     */
    public static TransactionBean2 toBean(TransactionEntity2 entity) {
        // amount is in cents; formatted value is amount / 100
        return new TransactionBean2(Direction.toEnum(entity.direction),
                TradeType.toEnum(entity.tradeType), TradeSubType.toEnum(entity.tradeType),
                StringX.orEmpty(entity.tradeRecordId), StringX.orEmpty(entity.requestId),
                StringX.orEmpty(entity.serialNumber), OrderStatus.toEnum(entity.orderStatus),
                StringX.orEmpty(entity.currency), StringX.orEmpty(entity.amount),
                Constants.AMOUNT_FORMAT.format(new BigDecimal(StringX.or(entity.amount, "0")).divide(Constants.HUNDRED_BIG_DECIMAL)),
                StringX.orEmpty(entity.createDateTime), StringX.orEmpty(entity.completeDateTime), StringX.orEmpty(entity.summary));
    }

    /**
     * The first thirteen arguments match toBean's in the same order, so both beans agree on
     * direction, types, order status and both amount forms. Fifteen more follow: status and
     * paymentType through their enum converters, the other thirteen through StringX.orEmpty.
     * Because the amount expression is the same, a non-numeric amount throws NumberFormatException
     * here just as in toBean, before the bean is built.
     */
    public static TransactionBean2 toFullBean(TransactionEntity2 entity) {
        // amount is in cents; formatted value is amount / 100
        return new TransactionBean2(Direction.toEnum(entity.direction),
                TradeType.toEnum(entity.tradeType), TradeSubType.toEnum(entity.tradeType),
                StringX.orEmpty(entity.tradeRecordId), StringX.orEmpty(entity.requestId),
                StringX.orEmpty(entity.serialNumber), OrderStatus.toEnum(entity.orderStatus),
                StringX.orEmpty(entity.currency), StringX.orEmpty(entity.amount),
                Constants.AMOUNT_FORMAT.format(new BigDecimal(StringX.or(entity.amount, "0")).divide(Constants.HUNDRED_BIG_DECIMAL)),
                StringX.orEmpty(entity.createDateTime), StringX.orEmpty(entity.completeDateTime), StringX.orEmpty(entity.summary),
                StringX.orEmpty(entity.merchantId), StringX.orEmpty(entity.walletId), StringX.orEmpty(entity.oriRequestId),
                StringX.orEmpty(entity.oriSerialNumber), Status.toEnum(entity.status), StringX.orEmpty(entity.arrivalAmount), StringX.orEmpty(entity.finalDateTime),
                PaymentType.toEnum(entity.paymentType), StringX.orEmpty(entity.bankCardNumber), StringX.orEmpty(entity.bankCode), StringX.orEmpty(entity.bankName),
                StringX.orEmpty(entity.redPacketCount), StringX.orEmpty(entity.redPacketReceiveAmount), StringX.orEmpty(entity.redPacketReceiveCount), StringX.orEmpty(entity.targetWalletId));
    }
}
