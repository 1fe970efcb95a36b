/*
 * Immutable record of merchant, request and serial identifiers, a Status, and amount and currency
 * text that Android can pass between components as a Parcelable. The public constructor fills all
 * seven fields. The Parcel constructor, reached through CREATOR, reads them back in exactly the
 * order writeToParcel wrote them, so those two methods must always change together. Status travels
 * as a nested Parcelable and the other six fields as strings, any of which may be null.
 */
package com.sk.weichat.wbx.domain.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.sk.weichat.wbx.domain.bean.enums.Status;

public class OrderRefundDetailsBean implements Parcelable {
    private final String merchantId;
    private final String requestId;
    private final String serialNumber;
    private final Status status;
    private final String amount;
    private final String amountValue;
    private final String currency;

    public OrderRefundDetailsBean(String merchantId, String requestId, String serialNumber, Status status, String amount, String amountValue, String currency) {
        this.merchantId = merchantId;
        this.requestId = requestId;
        this.serialNumber = serialNumber;
        this.status = status;
        this.amount = amount;
        this.amountValue = amountValue;
        this.currency = currency;
    }

    /**
     * Fields are read by position only, so moving one read relative to writeToParcel shifts every
     * later value into the wrong field without any error.
     */
    protected OrderRefundDetailsBean(Parcel in) {
        merchantId = in.readString();
        requestId = in.readString();
        serialNumber = in.readString();
        // Status's class loader lets the parcel find the nested type's CREATOR, and a status
        // written as null reads back as null.
        status = in.readParcelable(Status.class.getClassLoader());
        amount = in.readString();
        amountValue = in.readString();
        currency = in.readString();
    }

    public static final Creator<OrderRefundDetailsBean> CREATOR = new Creator<OrderRefundDetailsBean>() {
        @Override
        public OrderRefundDetailsBean createFromParcel(Parcel in) {
            return new OrderRefundDetailsBean(in);
        }

        @Override
        public OrderRefundDetailsBean[] newArray(int size) {
            return new OrderRefundDetailsBean[size];
        }
    };

    public String getMerchantId() {
        return merchantId;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public Status getStatus() {
        return status;
    }

    public String getAmount() {
        return amount;
    }

    public String getAmountValue() {
        return amountValue;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * Zero means no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(merchantId);
        dest.writeString(requestId);
        dest.writeString(serialNumber);
        // The flags are passed on unchanged so the nested Status is written in the same context as
        // its parent.
        dest.writeParcelable(status, flags);
        dest.writeString(amount);
        dest.writeString(amountValue);
        dest.writeString(currency);
    }
}
