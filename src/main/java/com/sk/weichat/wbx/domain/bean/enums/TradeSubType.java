/*
 * Enumerates trade sub-types, each with a display label. They use the same parsing by constant
 * name and the same ordinal-based parcelling as the other enums in this package.
 */
package com.sk.weichat.wbx.domain.bean.enums;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenretix.sdk.wepay.utlis.PLogUtil;

/**
 * GROUP_LUCK and WEBOX_REDPACKET_GROUP_LUCK share a label, as do the other two pairs. They are
 * still distinct constants, so equality checks tell them apart even though they display the same
 * text.
 */
public enum TradeSubType implements Parcelable {

    /**
     * 拼手气红包
     */
    GROUP_LUCK("拼手气红包"),

    /**
     * 一对一红包
     */
    ONE_TO_ONE("一对一红包"),

    /**
     * 普通群红包
     */
    GROUP_NORMAL("普通群红包"),

    /**
     * 一对一红包
     */
    WEBOX_REDPACKET_ONE_TO_ONE("一对一红包"),

    /**
     * 普通群红包
     */
    WEBOX_REDPACKET_GROUP_NORMAL("普通群红包"),

    /**
     * 拼手气红包
     */
    WEBOX_REDPACKET_GROUP_LUCK("拼手气红包"),
    /**
     * 默认
     */
    DEFAULT("")

    ;

    private final String label;

    TradeSubType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Unknown or null names give DEFAULT, whose label is empty, so showing getLabel displays
     * nothing for them.
     */
    public static TradeSubType toEnum(final String name) {
        try {
            return valueOf(name);
        } catch (Throwable throwable) {
            PLogUtil.w(String.format("Cannot be convert '%s' to %s enum", name, TradeSubType.class.getSimpleName()));
        }
        return DEFAULT;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TradeSubType> CREATOR = new Creator<TradeSubType>() {
        @Override
        public TradeSubType createFromParcel(Parcel in) {
            // The int read here is an index into values(), so inserting a constant ahead of an
            // existing one shifts every later ordinal.
            return TradeSubType.values()[in.readInt()];
        }

        @Override
        public TradeSubType[] newArray(int size) {
            return new TradeSubType[size];
        }
    };
}
