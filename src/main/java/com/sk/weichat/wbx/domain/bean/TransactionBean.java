/*
 * Carries one transaction record: identifiers, red-packet counts, payment type and its display
 * text, completion time, amount strings, status, and three enum classifiers (TradeSubType,
 * Direction and TradeType). It travels between Android components as a Parcelable. writeToParcel
 * writes twelve strings and then the three enum names, and the Parcel constructor reached via
 * CREATOR reads them back in that order, turning names into constants with valueOf. Every field
 * except paymentTypeText is final. getAmount is the only getter that converts its field instead of
 * returning it, scaling the stored amount text into a BigDecimal.
 */
package com.sk.weichat.wbx.domain.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenretix.sdk.wepay.base.extentions.StringX;
import com.sk.weichat.wbx.constant.Constants;
import com.sk.weichat.wbx.domain.bean.enums.Direction;
import com.sk.weichat.wbx.domain.bean.enums.TradeSubType;
import com.sk.weichat.wbx.domain.bean.enums.TradeType;

import java.math.BigDecimal;

public class TransactionBean implements Parcelable {
    private final String productInfo;
    /**
     * This is the only mutable field. setPaymentTypeText can replace it after construction, and
     * the current value is what writeToParcel sends.
     */
    private String paymentTypeText;
    private final String serialNumber;
    private final String redPacketReceiveAmount;
    private final String redPacketCount;
    private final String redPacketReceiveCount;
    private final String requestId;
    private final String paymentType;
    private final String completeDateTime;
    private final String amount;
    private final String amountValue;
    private final String status;
    /**
     * The three enum fields must be non-null before parceling, because writeToParcel calls name()
     * on each one and would throw NullPointerException.
     */
    private final TradeSubType tradeSubType;
    private final Direction direction;
    private final TradeType tradeType;

    public TransactionBean(String productInfo, String paymentTypeText, String serialNumber, String redPacketReceiveAmount, String redPacketCount, String redPacketReceiveCount, String requestId, String paymentType, String completeDateTime, String amount, String amountValue, String status, TradeSubType tradeSubType, Direction direction, TradeType tradeType) {
        this.productInfo = productInfo;
        this.paymentTypeText = paymentTypeText;
        this.serialNumber = serialNumber;
        this.redPacketReceiveAmount = redPacketReceiveAmount;
        this.redPacketCount = redPacketCount;
        this.redPacketReceiveCount = redPacketReceiveCount;
        this.requestId = requestId;
        this.paymentType = paymentType;
        this.completeDateTime = completeDateTime;
        this.amount = amount;
        this.amountValue = amountValue;
        this.status = status;
        this.tradeSubType = tradeSubType;
        this.direction = direction;
        this.tradeType = tradeType;
    }

    /**
     * The reads follow writeToParcel strictly: the twelve strings come first, then the three enum
     * names. A shifted read would feed a non-name string to valueOf.
     */
    protected TransactionBean(Parcel in) {
        productInfo = in.readString();
        paymentTypeText = in.readString();
        serialNumber = in.readString();
        redPacketReceiveAmount = in.readString();
        redPacketCount = in.readString();
        redPacketReceiveCount = in.readString();
        requestId = in.readString();
        paymentType = in.readString();
        completeDateTime = in.readString();
        amount = in.readString();
        amountValue = in.readString();
        status = in.readString();
        // valueOf throws IllegalArgumentException if the name matches no constant and
        // NullPointerException if the string read is null. Renaming a constant therefore breaks
        // reading parcels written with the earlier name.
        tradeSubType = TradeSubType.valueOf(in.readString());
        direction = Direction.valueOf(in.readString());
        tradeType = TradeType.valueOf(in.readString());
    }

    public static final Creator<TransactionBean> CREATOR = new Creator<TransactionBean>() {
        @Override
        public TransactionBean createFromParcel(Parcel in) {
            return new TransactionBean(in);
        }

        @Override
        public TransactionBean[] newArray(int size) {
            return new TransactionBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productInfo);
        dest.writeString(paymentTypeText);
        dest.writeString(serialNumber);
        dest.writeString(redPacketReceiveAmount);
        dest.writeString(redPacketCount);
        dest.writeString(redPacketReceiveCount);
        dest.writeString(requestId);
        dest.writeString(paymentType);
        dest.writeString(completeDateTime);
        dest.writeString(amount);
        dest.writeString(amountValue);
        dest.writeString(status);
        // Enums travel by name(), which valueOf reverses, so reordering a constant is harmless but
        // renaming one is not.
        dest.writeString(tradeSubType.name());
        dest.writeString(direction.name());
        dest.writeString(tradeType.name());
    }

    public String getProductInfo() {
        return productInfo;
    }

    public String getPaymentTypeText() {
        return paymentTypeText;
    }

    /**
     * The change happens in place, so every holder of this instance sees the new text, including
     * any later parcel write.
     */
    public void setPaymentTypeText(String paymentTypeText) {
        this.paymentTypeText = paymentTypeText;
    }

    public String getSerialNumber() {
        return serialNumber;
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

    public String getPaymentType() {
        return paymentType;
    }

    public String getCompleteDateTime() {
        return completeDateTime;
    }

    /**
     * Parses the stored amount and divides by Constants.HUNDRED_BIG_DECIMAL; if that is 100,
     * "1234" yields 12.34, and a missing amount 0. Non-numeric text makes BigDecimal throw
     * NumberFormatException.
     */
    public BigDecimal getAmount() {
        BigDecimal bigDecimal = new BigDecimal(StringX.or(amount, "0"));
        // divide without a MathContext returns the exact quotient and throws ArithmeticException
        // when the quotient has no terminating decimal form.
        return bigDecimal.divide(Constants.HUNDRED_BIG_DECIMAL);
    }

    public String getAmountValue() {
        return amountValue;
    }

    public String getStatus() {
        return status;
    }

    public TradeSubType getTradeSubType() {
        return tradeSubType;
    }

    public Direction getDirection() {
        return direction;
    }

    public TradeType getTradeType() {
        return tradeType;
    }

    /**
     * Zero means no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
