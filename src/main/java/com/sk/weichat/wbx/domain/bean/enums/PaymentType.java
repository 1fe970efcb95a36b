/*
 * Enumerates payment methods with display labels. toEnum turns a constant name into a value, with
 * UNKNOWN for anything else, and the Parcelable methods move a value as its ordinal.
 */
package com.sk.weichat.wbx.domain.bean.enums;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenretix.sdk.wepay.utlis.PLogUtil;

/**
 * 支付方式枚举
 */
public enum PaymentType implements Parcelable {

    /**
     * 余额支付
     */
    BALANCE("余额支付"),
    /**
     * 银行卡支付
     */
    BANK_CARD("银行卡支付"),
    /**
     * 未知
     */
    UNKNOWN("")

    ;

    /**
     * 枚举名称
     */
    private final String label;

    PaymentType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The ordinal is the whole parcel form: BALANCE is 0, BANK_CARD is 1 and UNKNOWN is 2.
        // createFromParcel indexes values() with it.
        dest.writeInt(ordinal());
    }

    /**
     * A name such as "balance" fails the case-sensitive valueOf. It yields UNKNOWN after the
     * rejected name is passed to PLogUtil.
     */
    public static PaymentType toEnum(final String name) {
        try {
            return valueOf(name);
        } catch (Throwable throwable) {
            PLogUtil.w(String.format("Cannot be convert '%s' to %s enum", name, PaymentType.class.getSimpleName()));
        }
        return UNKNOWN;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PaymentType> CREATOR = new Creator<PaymentType>() {
        @Override
        public PaymentType createFromParcel(Parcel in) {
            return PaymentType.values()[in.readInt()];
        }

        @Override
        public PaymentType[] newArray(int size) {
            return new PaymentType[size];
        }
    };
}
