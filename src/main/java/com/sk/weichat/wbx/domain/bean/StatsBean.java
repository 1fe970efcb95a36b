/*
 * Immutable triple of average amount, count and sum amount, all kept as strings without parsing,
 * that can travel as a Parcelable. TradeStatsBean nests two of these. The Parcel constructor,
 * reached via CREATOR, reads the three strings in the order writeToParcel writes them.
 */
package com.sk.weichat.wbx.domain.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class StatsBean implements Parcelable {
    private final String averageAmount;
    private final String count;
    private final String sumAmount;

    /**
     * No check ties the three values together, so sum, count and average are stored exactly as
     * passed.
     */
    public StatsBean(String averageAmount, String count, String sumAmount) {
        this.averageAmount = averageAmount;
        this.count = count;
        this.sumAmount = sumAmount;
    }

    /**
     * The reads must match writeToParcel's order: average, then count, then sum.
     */
    protected StatsBean(Parcel in) {
        averageAmount = in.readString();
        count = in.readString();
        sumAmount = in.readString();
    }

    public static final Creator<StatsBean> CREATOR = new Creator<StatsBean>() {
        @Override
        public StatsBean createFromParcel(Parcel in) {
            return new StatsBean(in);
        }

        @Override
        public StatsBean[] newArray(int size) {
            return new StatsBean[size];
        }
    };

    public String getAverageAmount() {
        return averageAmount;
    }

    public String getCount() {
        return count;
    }

    public String getSumAmount() {
        return sumAmount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(averageAmount);
        dest.writeString(count);
        dest.writeString(sumAmount);
    }
}
