/*
 * Holds a wallet query result as seven strings plus a numeric balance derived from the balance
 * string. Both constructors compute balanceBigDecimal the same way. Only the seven strings are
 * written to a Parcel, so the decimal is rebuilt from balance on each read instead of being
 * carried.
 */
package com.sk.weichat.wbx.domain.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.sk.weichat.wbx.constant.Constants;

import java.math.BigDecimal;

public class WalletQueryBean implements Parcelable {

    public static final Creator<WalletQueryBean> CREATOR = new Creator<WalletQueryBean>() {
        @Override
        public WalletQueryBean createFromParcel(Parcel in) {
            return new WalletQueryBean(in);
        }

        @Override
        public WalletQueryBean[] newArray(int size) {
            return new WalletQueryBean[size];
        }
    };

    private final String idCardNoDesc;
    private final String authTimes;
    private final String idCardRzStatus;
    private final String balance;
    private final String mobileDesc;
    private final String nameDesc;
    private final String operatorRzStatus;

    /**
     * Derived from balance in both constructors, never set directly and never written to a Parcel.
     */
    private final BigDecimal balanceBigDecimal;

    public WalletQueryBean(String idCardNoDesc, String authTimes, String idCardRzStatus, String balance, String mobileDesc, String nameDesc, String operatorRzStatus) {
        this.idCardNoDesc = idCardNoDesc;
        this.authTimes = authTimes;
        this.idCardRzStatus = idCardRzStatus;
        this.balance = balance;
        this.mobileDesc = mobileDesc;
        this.nameDesc = nameDesc;
        this.operatorRzStatus = operatorRzStatus;

        // Parses balance, divides it by Constants.HUNDRED_BIG_DECIMAL and rounds half-up to two
        // decimals. With a divisor of 100, "1234" gives 12.34 and "100" gives 1.00. new BigDecimal
        // throws NullPointerException for a null balance and NumberFormatException for a
        // non-numeric one. divide without a MathContext throws ArithmeticException if the quotient
        // does not terminate. In each of these cases construction fails.
        balanceBigDecimal = new BigDecimal(balance).divide(Constants.HUNDRED_BIG_DECIMAL).setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    protected WalletQueryBean(Parcel in) {
        idCardNoDesc = in.readString();
        authTimes = in.readString();
        idCardRzStatus = in.readString();
        balance = in.readString();
        mobileDesc = in.readString();
        nameDesc = in.readString();
        operatorRzStatus = in.readString();

        // Same derivation as the public constructor, so a rebuilt copy gets a balanceBigDecimal
        // equal to the sender's. The same exceptions apply to the balance string read here.
        balanceBigDecimal = new BigDecimal(balance).divide(Constants.HUNDRED_BIG_DECIMAL).setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the reads in the Parcel constructor. balanceBigDecimal is not written
        // because it is recomputed on read.
        dest.writeString(idCardNoDesc);
        dest.writeString(authTimes);
        dest.writeString(idCardRzStatus);
        dest.writeString(balance);
        dest.writeString(mobileDesc);
        dest.writeString(nameDesc);
        dest.writeString(operatorRzStatus);
    }

    public String getIdCardNoDesc() {
        return idCardNoDesc;
    }

    public String getAuthTimes() {
        return authTimes;
    }

    public String getIdCardRzStatus() {
        return idCardRzStatus;
    }

    public String getBalance() {
        return balance;
    }

    public String getMobileDesc() {
        return mobileDesc;
    }

    public String getNameDesc() {
        return nameDesc;
    }

    public String getOperatorRzStatus() {
        return operatorRzStatus;
    }

    public BigDecimal getBalanceBigDecimal() {
        return balanceBigDecimal;
    }
}
