package com.sk.weichat.wbx.domain.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 业务下单返回的 token 与交易号
 */
public class TokenBean implements Parcelable {
    private final String token;
    private final String serialNumber;

    public TokenBean(String token, String serialNumber) {
        this.token = token;
        this.serialNumber = serialNumber;
    }

    protected TokenBean(Parcel in) {
        token = in.readString();
        serialNumber = in.readString();
    }

    public static final Creator<TokenBean> CREATOR = new Creator<TokenBean>() {
        @Override
        public TokenBean createFromParcel(Parcel in) {
            return new TokenBean(in);
        }

        @Override
        public TokenBean[] newArray(int size) {
            return new TokenBean[size];
        }
    };

    public String getToken() {
        return token;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(token);
        dest.writeString(serialNumber);
    }
}
