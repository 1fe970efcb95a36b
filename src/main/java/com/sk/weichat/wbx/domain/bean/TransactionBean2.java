/*
 * Holds one wallet transaction record as a Parcelable value so it can be passed between Android
 * components. Callers build it through either public constructor, and the shorter one leaves the
 * fifteen detail fields null. Android rebuilds it through CREATOR, which calls the Parcel
 * constructor. writeToParcel and that constructor share one fixed field order and carry every
 * field, including paymentTypeText. paymentTypeText is the only non-final field: no constructor
 * takes it, so it stays null until setPaymentTypeText is called or a Parcel supplies it.
 */
package com.sk.weichat.wbx.domain.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.sk.weichat.wbx.domain.bean.enums.Direction;
import com.sk.weichat.wbx.domain.bean.enums.OrderStatus;
import com.sk.weichat.wbx.domain.bean.enums.PaymentType;
import com.sk.weichat.wbx.domain.bean.enums.Status;
import com.sk.weichat.wbx.domain.bean.enums.TradeSubType;
import com.sk.weichat.wbx.domain.bean.enums.TradeType;

public class TransactionBean2 implements Parcelable {

    /**
     * Android's Parcelable machinery looks up this factory by its exact public static name.
     * createFromParcel hands the Parcel to the protected constructor, so that constructor decides
     * the read order.
     */
    public static final Creator<TransactionBean2> CREATOR = new Creator<TransactionBean2>() {
        @Override
        public TransactionBean2 createFromParcel(Parcel in) {
            return new TransactionBean2(in);
        }

        @Override
        public TransactionBean2[] newArray(int size) {
            // Returns an array of the requested size with every slot null, for the framework to
            // fill.
            return new TransactionBean2[size];
        }
    };

    private final Direction direction; // 收支
    private final TradeType tradeType; // 交易类型
    private final TradeSubType tradeSubType;
    private final String tradeRecordId; // 交易ID
    private final String requestId;
    private final String serialNumber;
    private final OrderStatus orderStatus; // 订单状态
    private final String currency; // 币种
    private final String amount; // 交易金额
    private final String amountValue; // 交易金额
    private final String createDateTime; // 交易申请时间
    private final String completeDateTime; // 交易完成时间
    private final String summary; // 交易备注
    private final String merchantId; // 商家ID
    private final String walletId; // 钱包ID
    private final String oriRequestId;
    private final String oriSerialNumber;
    private final Status status;
    private final String arrivalAmount; // 到账金额
    private final String finalDateTime; // 明细最终状态时间
    private final PaymentType paymentType;
    /**
     * Left non-final so it can be filled after construction through setPaymentTypeText, since
     * neither public constructor accepts it.
     */
    private String paymentTypeText;
    private final String bankCardNumber; // 银行卡号
    private final String bankCode;
    private final String bankName;
    private final String redPacketCount;
    private final String redPacketReceiveAmount;
    private final String redPacketReceiveCount;
    private final String targetWalletId; // 目标钱包ID

    /**
     * Builds a record from the thirteen core transaction fields only. It delegates to the full
     * constructor with null for all fifteen remaining fields, merchantId through targetWalletId,
     * so the getters for those fields return null.
     */
    public TransactionBean2(Direction direction, TradeType tradeType, TradeSubType tradeSubType, String tradeRecordId, String requestId, String serialNumber, OrderStatus orderStatus, String currency, String amount, String amountValue, String createDateTime, String completeDateTime, String summary) {
        this(direction, tradeType, tradeSubType, tradeRecordId, requestId, serialNumber, orderStatus, currency, amount, amountValue, createDateTime, completeDateTime, summary, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
    }

    /**
     * Stores each argument exactly as given, with no null checks, parsing or validation. Amounts
     * and times therefore stay in whatever string form the caller passes.
     */
    public TransactionBean2(Direction direction, TradeType tradeType, TradeSubType tradeSubType, String tradeRecordId, String requestId, String serialNumber, OrderStatus orderStatus, String currency, String amount, String amountValue, String createDateTime, String completeDateTime, String summary, String merchantId, String walletId, String oriRequestId, String oriSerialNumber, Status status, String arrivalAmount, String finalDateTime, PaymentType paymentType, String bankCardNumber, String bankCode, String bankName, String redPacketCount, String redPacketReceiveAmount, String redPacketReceiveCount, String targetWalletId) {
        this.direction = direction;
        this.tradeType = tradeType;
        this.tradeSubType = tradeSubType;
        this.tradeRecordId = tradeRecordId;
        this.requestId = requestId;
        this.serialNumber = serialNumber;
        this.orderStatus = orderStatus;
        this.currency = currency;
        this.amount = amount;
        this.amountValue = amountValue;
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
     * Reads fields in exactly the order writeToParcel wrote them. Parcel values carry no names, so
     * adding, removing or moving a read on one side only shifts every later value into the wrong
     * field, or fails when a string slot is read as a Parcelable.
     */
    protected TransactionBean2(Parcel in) {
        // The enum-typed fields go through readParcelable with their own class loader, which the
        // framework uses to find each type's CREATOR. A null written by writeParcelable reads back
        // as null.
        direction = in.readParcelable(Direction.class.getClassLoader());
        tradeType = in.readParcelable(TradeType.class.getClassLoader());
        tradeSubType = in.readParcelable(TradeSubType.class.getClassLoader());
        tradeRecordId = in.readString();
        requestId = in.readString();
        serialNumber = in.readString();
        orderStatus = in.readParcelable(OrderStatus.class.getClassLoader());
        currency = in.readString();
        amount = in.readString();
        amountValue = in.readString();
        createDateTime = in.readString();
        completeDateTime = in.readString();
        summary = in.readString();
        // paymentTypeText sits between summary and merchantId in the stream, not at the end, and
        // must keep that same slot in writeToParcel.
        paymentTypeText = in.readString();
        merchantId = in.readString();
        walletId = in.readString();
        oriRequestId = in.readString();
        oriSerialNumber = in.readString();
        status = in.readParcelable(Status.class.getClassLoader());
        arrivalAmount = in.readString();
        finalDateTime = in.readString();
        paymentType = in.readParcelable(PaymentType.class.getClassLoader());
        bankCardNumber = in.readString();
        bankCode = in.readString();
        bankName = in.readString();
        redPacketCount = in.readString();
        redPacketReceiveAmount = in.readString();
        redPacketReceiveCount = in.readString();
        targetWalletId = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero declares that the flattened form contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the same sequence the Parcel constructor reads and passes flags through to each
        // nested Parcelable. Null strings and null Parcelables are written as null markers, so
        // they round-trip as null.
        dest.writeParcelable(direction, flags);
        dest.writeParcelable(tradeType, flags);
        dest.writeParcelable(tradeSubType, flags);
        dest.writeString(tradeRecordId);
        dest.writeString(requestId);
        dest.writeString(serialNumber);
        dest.writeParcelable(orderStatus, flags);
        dest.writeString(currency);
        dest.writeString(amount);
        dest.writeString(amountValue);
        dest.writeString(createDateTime);
        dest.writeString(completeDateTime);
        dest.writeString(summary);
        // Written even though no constructor takes it, so a text set through setPaymentTypeText
        // survives a trip through a Parcel.
        dest.writeString(paymentTypeText);
        dest.writeString(merchantId);
        dest.writeString(walletId);
        dest.writeString(oriRequestId);
        dest.writeString(oriSerialNumber);
        dest.writeParcelable(status, flags);
        dest.writeString(arrivalAmount);
        dest.writeString(finalDateTime);
        dest.writeParcelable(paymentType, flags);
        dest.writeString(bankCardNumber);
        dest.writeString(bankCode);
        dest.writeString(bankName);
        dest.writeString(redPacketCount);
        dest.writeString(redPacketReceiveAmount);
        dest.writeString(redPacketReceiveCount);
        dest.writeString(targetWalletId);
    }

    public Direction getDirection() {
        return direction;
    }

    public TradeType getTradeType() {
        return tradeType;
    }

    public TradeSubType getTradeSubType() {
        return tradeSubType;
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

    public OrderStatus getOrderStatus() {
        return orderStatus;
    }

    public String getCurrency() {
        return currency;
    }

    public String getAmount() {
        return amount;
    }

    public String getAmountValue() {
        return amountValue;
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

    /**
     * Returns null unless setPaymentTypeText was called or the object was rebuilt from a Parcel
     * that carried a text.
     */
    public String getPaymentTypeText() {
        return paymentTypeText;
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

    public Status getStatus() {
        return status;
    }

    public String getArrivalAmount() {
        return arrivalAmount;
    }

    public String getFinalDateTime() {
        return finalDateTime;
    }

    public PaymentType getPaymentType() {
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
     * The only mutator on the class. It changes this instance in place, so every holder of the
     * same object sees the new text, while an object rebuilt from an earlier Parcel keeps the
     * value that was written then.
     */
    public void setPaymentTypeText(String paymentTypeText) {
        this.paymentTypeText = paymentTypeText;
    }
}
