/*
 * Pairs two StatsBean objects, one in each field, and parcels them as nested Parcelables.
 * writeToParcel writes the decrease bean and then the increase bean, and the Parcel constructor
 * reached via CREATOR reads them in that same order.
 */
package com.sk.weichat.wbx.domain.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TradeStatsBean implements Parcelable {
    private final StatsBean decreaseTradeStatsBean;
    private final StatsBean increaseTradeStatsBean;

    public TradeStatsBean(StatsBean decreaseTradeStatsBean, StatsBean increaseTradeStatsBean) {
        this.decreaseTradeStatsBean = decreaseTradeStatsBean;
        this.increaseTradeStatsBean = increaseTradeStatsBean;
    }

    protected TradeStatsBean(Parcel in) {
        // Both reads use StatsBean's class loader so the nested CREATOR is found. Swapping these
        // lines would swap the two statistics, since both have the same type.
        decreaseTradeStatsBean = in.readParcelable(StatsBean.class.getClassLoader());
        increaseTradeStatsBean = in.readParcelable(StatsBean.class.getClassLoader());
    }

    public static final Creator<TradeStatsBean> CREATOR = new Creator<TradeStatsBean>() {
        @Override
        public TradeStatsBean createFromParcel(Parcel in) {
            return new TradeStatsBean(in);
        }

        @Override
        public TradeStatsBean[] newArray(int size) {
            return new TradeStatsBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Either bean may be null, in which case a null marker is written and read back as null.
        dest.writeParcelable(decreaseTradeStatsBean, flags);
        dest.writeParcelable(increaseTradeStatsBean, flags);
    }

    public StatsBean getDecreaseTradeStatsBean() {
        return decreaseTradeStatsBean;
    }

    public StatsBean getIncreaseTradeStatsBean() {
        return increaseTradeStatsBean;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
