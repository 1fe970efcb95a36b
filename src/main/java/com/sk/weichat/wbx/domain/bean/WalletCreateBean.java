/*
 * Carries the four string results of a wallet creation, walletId, secretKey, status and cause, as
 * an immutable Parcelable so they can move between Android components. The constructor stores them
 * as given, and writeToParcel and the Parcel constructor use the same four-field order.
 */
package com.sk.weichat.wbx.domain.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WalletCreateBean implements Parcelable {

    /**
     * Framework entry point: createFromParcel delegates to the protected Parcel constructor.
     */
    public static final Creator<WalletCreateBean> CREATOR = new Creator<WalletCreateBean>() {
        @Override
        public WalletCreateBean createFromParcel(Parcel in) {
            return new WalletCreateBean(in);
        }

        @Override
        public WalletCreateBean[] newArray(int size) {
            return new WalletCreateBean[size];
        }
    };

    private final String walletId;
    private final String secretKey;
    private final String status;
    private final String cause;

    public WalletCreateBean(String walletId, String secretKey, String status, String cause) {
        this.walletId = walletId;
        this.secretKey = secretKey;
        this.status = status;
        this.cause = cause;
    }

    /**
     * Reads in the order writeToParcel writes. Because all four fields are strings, a swapped pair
     * would raise no error and would silently exchange the values.
     */
    protected WalletCreateBean(Parcel in) {
        walletId = in.readString();
        secretKey = in.readString();
        status = in.readString();
        cause = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(walletId);
        dest.writeString(secretKey);
        dest.writeString(status);
        dest.writeString(cause);
    }

    public String getWalletId() {
        return walletId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getStatus() {
        return status;
    }

    public String getCause() {
        return cause;
    }
}
