/*
 * Defines the filter tabs for bill and red-packet lists. Each tab carries a label, a numeric type,
 * a money direction and a trade type. getBillArray and getRedpackArray return a new array on each
 * call, giving each screen its tab order. The enum is Parcelable, so a tab can travel in a Bundle,
 * and KEY_TITLE_TAB is the key string provided for that.
 */
package com.sk.weichat.wbx.features.details;

import android.os.Parcel;
import android.os.Parcelable;

import com.sk.weichat.wbx.domain.bean.enums.Direction;
import com.sk.weichat.wbx.domain.bean.enums.TradeType;

public enum TitleTabType implements Parcelable {
    ALL("全部", 1, Direction.DEFAULT, TradeType.DEFAULT),
    INCOME("收入", 2, Direction.INCREASE, TradeType.DEFAULT),
    COST("支出", 3, Direction.DECREASE, TradeType.DEFAULT),
    SEND("发红包", 4, Direction.DECREASE, TradeType.WEBOX_REDPACKET),
    RECEIVE("收红包", 5, Direction.INCREASE, TradeType.WEBOX_REDPACKET),
    ;

public static final String KEY_TITLE_TAB = "KEY_TITLE_TAB";

private final String label;
private final int type;
private final Direction direction;
private final TradeType tradeType;

TitleTabType(String label, int type, Direction direction, TradeType tradeType) {
    this.label = label;
    this.type = type;
    this.direction = direction;
    this.tradeType = tradeType;
}

public String getLabel() {
    return label;
}

public int getType() {
    return type;
}

public Direction getDirection() {
    return direction;
}

public TradeType getTradeType() {
    return tradeType;
}

@Override
public int describeContents() {
    return 0;
}

@Override
public void writeToParcel(Parcel dest, int flags) {
    // CREATOR reads back only this leading ordinal and never reads the fields written after it, so
    // the ordinal must stay first.
    dest.writeInt(this.ordinal());
    dest.writeString(this.label);
    dest.writeInt(this.type);
    dest.writeString(this.direction.name());
    dest.writeString(this.tradeType.name());
}

public static final Parcelable.Creator<TitleTabType> CREATOR = new Parcelable.Creator<TitleTabType>() {
    @Override
    public TitleTabType createFromParcel(Parcel in) {
        // Maps the ordinal back to its constant; for example, 3 gives SEND. An ordinal outside
        // 0..4 throws ArrayIndexOutOfBoundsException.
        return TitleTabType.values()[in.readInt()];
    }

    @Override
    public TitleTabType[] newArray(int size) {
        return new TitleTabType[size];
    }
};

public static TitleTabType[] getBillArray() {
    return new TitleTabType[]{
        ALL,
        INCOME,
        COST,
    };
}

public static TitleTabType[] getRedpackArray() {
    // RECEIVE comes before SEND here, the reverse of declaration order.
    return new TitleTabType[]{
        RECEIVE,
        SEND,
    };
}

}
