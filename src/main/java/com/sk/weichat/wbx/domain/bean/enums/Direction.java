/*
 * Enumerates transaction directions, each with a display label, which can be parsed from a name
 * string and sent through Android Parcels. toEnum returns DEFAULT instead of throwing when it
 * cannot match a name. The Parcelable methods write and read only the ordinal, so both ends of a
 * parcel must share the same constant order.
 */
package com.sk.weichat.wbx.domain.bean.enums;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenretix.sdk.wepay.utlis.PLogUtil;

public enum Direction implements Parcelable {
    INCREASE("收入"),

    /**
     * 支出
     */
    DECREASE("支出"),
    /**
     * 默认
     */
    DEFAULT("")

    ;

    /**
     * 方向名称
     */
    private final String label;

    Direction(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Matching is exact and case-sensitive. A null name also yields DEFAULT, because valueOf
     * throws for null and the catch takes that case too.
     */
    public static Direction toEnum(final String name) {
        try {
            return valueOf(name);
        } catch (Throwable throwable) {
            PLogUtil.w(String.format("Cannot be convert '%s' to %s enum", name, Direction.class.getSimpleName()));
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

    public static final Creator<Direction> CREATOR = new Creator<Direction>() {
        @Override
        public Direction createFromParcel(Parcel in) {
            return Direction.values()[in.readInt()];
        }

        @Override
        public Direction[] newArray(int size) {
            return new Direction[size];
        }
    };
}
