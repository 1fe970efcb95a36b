package com.sk.weichat.wbx.domain.bean.enums;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenretix.sdk.wepay.utlis.PLogUtil;

/**
 * 交易/退款状态
 */
public enum Status implements Parcelable {
    SEND("已发送"),
    PROCESS("处理中"),
    SUCCESS("成功"),
    FAIL("失败"),
    CANCEL("取消"),
    /**
     * 未知
     */
    UNKNOWN("");

    /**
     * 状态名称
     */
    private final String label;

    Status(String label) {
        this.label = label;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Status> CREATOR = new Creator<Status>() {
        @Override
        public Status createFromParcel(Parcel in) {
            return Status.values()[in.readInt()];
        }

        @Override
        public Status[] newArray(int size) {
            return new Status[size];
        }
    };

    public String getLabel() {
        return label;
    }

    public static Status toEnum(final String name) {
        try {
            return valueOf(name);
        } catch (Throwable throwable) {
            PLogUtil.w(String.format("Cannot be convert '%s' to %s enum", name, Status.class.getSimpleName()));
        }
        return UNKNOWN;
    }
}
