/*
 * Enumerates order states with display labels. toEnum parses them from constant names, and the
 * Parcelable methods move them by ordinal. Any name that cannot be matched becomes UNKNOWN, whose
 * label is empty.
 */
package com.sk.weichat.wbx.domain.bean.enums;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenretix.sdk.wepay.utlis.PLogUtil;

public enum OrderStatus implements Parcelable {
    SUCCESS("成功"),

    /**
     * 已发送
     */
    SEND("已发送"),
    /**
     * 超时退款
     */
    TIMEOUT("超时退款"),
    /**
     * 拒收
     */
    REJECT("拒收"),
    /**
     * 未知
     */
    UNKNOWN("")

    ;

    /**
     * 状态名称
     */
    private final String label;

    OrderStatus(String label) {
        this.label = label;
    }

    /**
     * Only the ordinal is written, so adding or reordering constants changes what a reader gets
     * back. For example, REJECT is written as 3.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OrderStatus> CREATOR = new Creator<OrderStatus>() {
        @Override
        public OrderStatus createFromParcel(Parcel in) {
            return OrderStatus.values()[in.readInt()];
        }

        @Override
        public OrderStatus[] newArray(int size) {
            return new OrderStatus[size];
        }
    };

    public String getLabel() {
        return label;
    }

    /**
     * Catching Throwable covers both an unknown name and null, so callers get UNKNOWN instead of
     * an exception.
     */
    public static OrderStatus toEnum(final String name) {
        try {
            return valueOf(name);
        } catch (Throwable throwable) {
            PLogUtil.w(String.format("Cannot be convert '%s' to %s enum", name, OrderStatus.class.getSimpleName()));
        }
        return UNKNOWN;
    }
}
