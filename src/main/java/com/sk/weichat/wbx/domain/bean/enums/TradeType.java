/*
 * Enumerates trade types with display labels for transaction records. toEnum turns a name string
 * into a constant and returns DEFAULT for anything it cannot match. The Parcelable implementation
 * writes only the ordinal and reads it back by indexing values(), so both ends of a parcel need
 * identical constant order.
 */
package com.sk.weichat.wbx.domain.bean.enums;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenretix.sdk.wepay.utlis.PLogUtil;

/**
 * 交易类型
 */
public enum TradeType implements Parcelable {
    /**
     * 红包
     */
    WEBOX_REDPACKET("红包"),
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
     * 红包退款
     */
    WEBOX_REDPACKET_REFUND("红包退款"),
    /**
     * 充值
     */
    WEBOX_RECHARGE("充值"),
    /**
     * 转账
     */
    WEBOX_TRANSFER("转账"),
    /**
     * 提现
     */
    WEBOX_WITHHOLDING("提现"),
    /**
     * 转账退款
     */
    WEBOX_TRANSFER_REFUND("转账退款"),
    /**
     * 订单支付
     */
    WEBOX_ONLINEPAY("订单支付"),
    /**
     * 订单支付退款
     */
    WEBOX_ONLINEPAY_REFUND("订单支付退款"),
    /**
     * 企业付款
     */
    WEBOX_MERCHANT_RECHARGE("企业付款"),
    /**
     * 支付
     */
    WEBOX_APP_PAY("支付"),
    /**
     * 支付退款
     */
    WEBOX_APP_PAY_REFUND("支付退款"),
    /**
     * 分账
     */
    SPLIT_PAYMENT("分账"),
    /**
     * 分账退款
     */
    SPLIT_REFUND_PAYMENT("分账退款"),
    /**
     * 提现退款
     */
    WEBOX_WITHHOLDING_REFUND("提现退款"),
    /**
     * 一对一红包
     */
    WEBOX_ONE_TO_ONE("一对一红包"),
    /**
     * 普通群红包
     */
    WEBOX_GROUP_NORMAL("普通群红包"),
    /**
     * 拼手气红包
     */
    WEBOX_GROUP_LUCK("拼手气红包"),
    /**
     * 默认
     */
    DEFAULT("")

    ;

    /**
     * 交易类型名称
     */
    private final String label;

    /**
     * The label is display text only and toEnum never consults it. Several constants share one
     * label, for example WEBOX_REDPACKET_ONE_TO_ONE and WEBOX_ONE_TO_ONE.
     */
    TradeType(String label) {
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

    public static final Creator<TradeType> CREATOR = new Creator<TradeType>() {
        @Override
        public TradeType createFromParcel(Parcel in) {
            // The int must lie in 0 to 20, the ordinals of WEBOX_REDPACKET through DEFAULT.
            // Inserting a constant shifts every later ordinal, so a WEBOX_GROUP_LUCK written as 19
            // would come back as a different constant.
            return TradeType.values()[in.readInt()];
        }

        @Override
        public TradeType[] newArray(int size) {
            return new TradeType[size];
        }
    };

    public String getLabel() {
        return label;
    }

    /**
     * Lookup uses constant names, not labels, so passing a label string returns DEFAULT.
     */
    public static TradeType toEnum(final String name) {
        try {
            return valueOf(name);
        } catch (Throwable throwable) {
            PLogUtil.w(String.format("Cannot be convert '%s' to %s enum", name, TradeType.class.getSimpleName()));
        }
        return DEFAULT;
    }
}
