/*
 * Holds five text fields for one product line (name, quantity, amount, receiver and description)
 * as an immutable Parcelable. Quantity and amount stay as strings, so nothing is parsed or
 * validated here. CREATOR rebuilds an instance through the Parcel constructor, which must read the
 * fields in the same order that writeToParcel writes them.
 */
package com.sk.weichat.wbx.domain.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 订单创建产品信息
 */
public class ProductBean implements Parcelable {
    private final String name;
    private final String quantity;
    private final String amount;
    private final String receiver;
    private final String description;

    public ProductBean(String name, String quantity, String amount, String receiver, String description) {
        this.name = name;
        this.quantity = quantity;
        this.amount = amount;
        this.receiver = receiver;
        this.description = description;
    }

    /**
     * There are five reads in a row, matching writeToParcel. Because every field is a string, a
     * mismatched order would not throw; it would only scramble the values.
     */
    protected ProductBean(Parcel in) {
        name = in.readString();
        quantity = in.readString();
        amount = in.readString();
        receiver = in.readString();
        description = in.readString();
    }

    public static final Creator<ProductBean> CREATOR = new Creator<ProductBean>() {
        @Override
        public ProductBean createFromParcel(Parcel in) {
            return new ProductBean(in);
        }

        @Override
        public ProductBean[] newArray(int size) {
            return new ProductBean[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getAmount() {
        return amount;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of these writes defines the layout that the Parcel constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(quantity);
        dest.writeString(amount);
        dest.writeString(receiver);
        dest.writeString(description);
    }
}
