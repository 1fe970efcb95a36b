/*
 * Lists the red-packet kinds the send screen handles, each with its type code and title text, and
 * makes each constant Parcelable so it can travel as an Intent extra.
 */
package com.sk.weichat.wbx.features.funds.redpack;

import android.os.Parcel;
import android.os.Parcelable;

public enum SendRedpackType implements Parcelable {

    ONE_TO_ONE("ONE_TO_ONE", "发送一对一红包"),
    NORMAL_GROUP("GROUP_NORMAL", "发送普通群红包"),
    LUCK_GROUP("GROUP_LUCK", "发送手气群红包"),
    /**
     * DEFAULT has an empty type code and stands for the chooser screen rather than for a packet
     * kind.
     */
    DEFAULT("", "发红包");

    private final String type;

    private final String titleLabel;

    SendRedpackType(String type, String titleLabel) {
        this.type = type;
        this.titleLabel = titleLabel;
    }

    public String getType() {
        return type;
    }

    public String getTitleLabel() {
        return titleLabel;
    }

    /**
     * Reads back the ordinal that writeToParcel wrote, so the constant order must be the same on
     * both sides; for example, 2 gives LUCK_GROUP.
     */
    public static final Creator<SendRedpackType> CREATOR = new Creator<SendRedpackType>() {
        @Override
        public SendRedpackType createFromParcel(Parcel in) {
            return SendRedpackType.values()[in.readInt()];
        }

        @Override
        public SendRedpackType[] newArray(int size) {
            return new SendRedpackType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the ordinal is written, because an enum constant is fully identified by its
        // position.
        dest.writeInt(ordinal());
    }
}
