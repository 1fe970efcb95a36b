/*
 * Immutable result of an order query: a single amount, a total amount, a status string and an
 * error message, all kept as raw strings and carried between components as a Parcelable. The
 * Parcel constructor, reached through CREATOR, reads the four strings in the order writeToParcel
 * writes them.
 */
package com.sk.weichat.wbx.domain.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class QueryOrderBean implements Parcelable {
    private final String singleAmount;
    private final String amount;
    private final String orderStatus;
    private final String orderErrorMessage;

    public QueryOrderBean(String singleAmount, String amount, String orderStatus, String orderErrorMessage) {
        this.singleAmount = singleAmount;
        this.amount = amount;
        this.orderStatus = orderStatus;
        this.orderErrorMessage = orderErrorMessage;
    }

    /**
     * The reads follow writeToParcel's order exactly. With four string fields, a reordering would
     * go unnoticed and mix amounts with status text.
     */
    protected QueryOrderBean(Parcel in) {
        singleAmount = in.readString();
        amount = in.readString();
        orderStatus = in.readString();
        orderErrorMessage = in.readString();
    }

    public static final Creator<QueryOrderBean> CREATOR = new Creator<QueryOrderBean>() {
        @Override
        public QueryOrderBean createFromParcel(Parcel in) {
            return new QueryOrderBean(in);
        }

        @Override
        public QueryOrderBean[] newArray(int size) {
            return new QueryOrderBean[size];
        }
    };

    public String getSingleAmount() {
        return singleAmount;
    }

    public String getAmount() {
        return amount;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getOrderErrorMessage() {
        return orderErrorMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any field may be null, because Parcel string writes accept null and the constructor reads it
     * back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(singleAmount);
        dest.writeString(amount);
        dest.writeString(orderStatus);
        dest.writeString(orderErrorMessage);
    }
}
