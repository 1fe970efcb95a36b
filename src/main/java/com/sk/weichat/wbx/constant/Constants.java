/*
 * Central wallet configuration: a singleton enum holding a version string, a currency code, a
 * merchant id, an amount ceiling, shared number and date formats, and several nested enums. The
 * nested enums cover network timeouts, result-page texts, server notify paths, the server
 * environment, UI colour presets, style slots and profession categories. Callers read all of these
 * statically. The only mutable state is ResultType's content field, which every user of that
 * constant shares.
 */
package com.sk.weichat.wbx.constant;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import com.sk.weichat.wbx.constant.color.BlackGradientColor;
import com.sk.weichat.wbx.constant.color.BlueGradientColor;
import com.sk.weichat.wbx.constant.color.GradientColor;
import com.sk.weichat.wbx.constant.color.GreenGradientColor;
import com.sk.weichat.wbx.constant.color.PureWhiteColor;
import com.sk.weichat.wbx.constant.color.RedGradientColor;
import com.sk.weichat.wbx.constant.color.YellowGradientColor;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 公共配置
 */
public enum  Constants {
    /**
     * The sole constant, so the enum guarantees exactly one instance.
     */
    INSTANCE;

    /** * 版本号 */
    public static final String VERSION = "3.0";
    /** * 币种：CNY人民币 */
    public static final String CNY = "CNY";
    /**
     * Feeds the only entry of Environment.PRO's merchant id list.
     */
    public static final String MERCHANTID = "YOUR_MERCHANT_ID";

    /**
     * One billion, which fits in an int because it is below Integer.MAX_VALUE (about 2.147
     * billion); the unit of the amount is not fixed here.
     */
    public static final int MAX_MONEY = 1000000000;

    /**
     * Each timeout pairs an amount with its unit; for example,
     * connectTimeout.second.toMillis(connectTimeout.first) gives 10000.
     */
    public enum NetConfig {
        INSTANCE;
        public final Pair<Long, TimeUnit> connectTimeout = new Pair<>(10L, TimeUnit.SECONDS);
        public final Pair<Long, TimeUnit> readTimeout = new Pair<>(10L, TimeUnit.SECONDS);
        public final Pair<Long, TimeUnit> writeTimeout = new Pair<>(10L, TimeUnit.SECONDS);
    }


    /** 金额显示格式，保留两位小数 */
    public static final DecimalFormat AMOUNT_FORMAT = new DecimalFormat("0.00");

    /** 金额显示格式，去掉所有小数 */
    public static final DecimalFormat NONE_FLOAT_AMOUNT_FORMAT = new DecimalFormat("0");

    /** 基本精度计算，百 */
    public static final BigDecimal HUNDRED_BIG_DECIMAL = new BigDecimal(100);

    public static final BigDecimal TEN_BIG_DECIMAL = new BigDecimal(10);

    /** 基本精度计算，零 */
    public static final BigDecimal ZERO_BIG_DECIMAL = new BigDecimal(0);

    /**
     * Formats as a four-digit year, then a two-digit month and day, joined by hyphens;
     * Locale.CHINA keeps the output independent of the device locale.
     */
    public static final SimpleDateFormat YYYY_MM_DD = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    /**
     * Same as YYYY_MM_DD but without the day part.
     */
    public static final SimpleDateFormat YYYY_MM = new SimpleDateFormat("yyyy-MM", Locale.CHINA);

    /**
     * 使用场景：用户操作结果页面
     */
    public enum ResultType implements Parcelable {
        RECHARGE("充值结果", "充值金额", "", "充值成功"),
        WITHDRAWAL("提现结果", "提现金额", "", "提现申请成功，等待银行处理"),
        TRANSFER("转账结果", "转账金额", "待确认收款", "支付成功"),
        RED_PACK("红包结果", "支付金额", "红包待领取", "支付成功"),
        ORDER_PAY("订单支付结果", "支付金额", "", "支付成功"),
        /**
         * Carries the same texts as RECHARGE, but it is a separate constant with its own ordinal
         * and its own mutable content.
         */
        DEFAULT("充值结果", "充值金额", "", "充值成功");
        private final String title;
        /**
         * Not final because setContent changes it; since enum constants are singletons, a new
         * value is seen everywhere until it is set again.
         */
        private String content;
        private final String arrivalTime;
        private final String statusValue;

        private ResultType(String title, String content, String arrivalTime, String statusValue) {
            this.title = title;
            this.content = content;
            this.arrivalTime = arrivalTime;
            this.statusValue = statusValue;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        /**
         * Mutates the shared constant rather than a copy, so callers that need the original label
         * must restore it themselves.
         */
        public void setContent(String content) {
            this.content = content;
        }

        public String getArrivalTime() {
            return arrivalTime;
        }

        public String getStatusValue() {
            return statusValue;
        }

        @Override
        public int describeContents() {
            // Zero declares that the parcel carries no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The ordinal goes first because createFromParcel reads it to choose the constant; the
            // four strings follow only to keep the parcel layout.
            dest.writeInt(ordinal());
            dest.writeString(title);
            dest.writeString(content);
            dest.writeString(arrivalTime);
            dest.writeString(statusValue);
        }

        public static final Creator<ResultType> CREATOR = new Creator<ResultType>() {
            public ResultType createFromParcel(Parcel in) {
                // The ordinal indexes values(), so writer and reader must share the same constant
                // order. The strings read next are thrown away, which means content changed by
                // setContent on the sending side is not carried over; the receiver sees its own
                // constant's content.
                ResultType resultType = ResultType.values()[in.readInt()];
                // consume the strings written by writeToParcel so the parcel stays in sync
                in.readString();
                in.readString();
                in.readString();
                in.readString();
                return resultType;
            }

            public ResultType[] newArray(int size) {
                // Returns an array of nulls of the requested length, as Parcelable.Creator
                // expects.
                return new ResultType[size];
            }
        };
    }


    /**
     * 使用场景：钱包支付，服务端通知
     */
    public enum NotifyServlet {
        /**
         * Paths carry no leading slash, while the environment base URL ends with one.
         */
        TRANSFER("webox/transferNotifyServlet"),
        RECHARGE("webox/rechargeNotifyServlet"),
        WITHHOLDING("webox/withholdingNotifyServlet"),
        RED_PACK("webox/redPacketNotifyServlet"),
        ONLINE_PAY_ORDER("webox/onlinePayOrderNotify"),
        ONLINE_PAY_REFUND("webox/onlinePayRefundNotify"),
        PAY_PASSWORD_VALIDATE("webox/payPasswordValidateNotifyServlet");

        private final String url;

        private NotifyServlet(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * 使用场景：对接钱包环境
     */
    public enum Environment {
        /**
         * The only environment; its merchant list holds just MERCHANTID.
         */
        PRO("https://203.0.113.10:8080/", new String[]{MERCHANTID});
        private final String baseUrl;
        private final String[] memberIdArray;

        private Environment(String baseUrl, String[] memberIdArray) {
            this.baseUrl = baseUrl;
            this.memberIdArray = memberIdArray;
        }

        /**
         * The system property wbx.merchant.url, when set, points every environment at another
         * merchant server (runs and tests use a local one).
         */
        public String getBaseUrl() {
            // The property is read on every call, so setting it at runtime takes effect on the
            // next call. When it is unset, the built-in baseUrl is returned.
            return System.getProperty("wbx.merchant.url", baseUrl);
        }

        public List<String> getMerchantIdList() {
            // Returns a fresh ArrayList on each call, so callers can add or remove entries without
            // touching memberIdArray or other callers' lists.
            return new ArrayList<>(Arrays.asList(memberIdArray));
        }
    }


    /**
     * 使用场景：配置当前UI样式类型
     */
    public enum PreColor {
        /**
         * The only preset with a null gradient, so callers of getBgColor must handle null for
         * DEFAULT.
         */
        DEFAULT("默认", "", null),
        BLUE("蓝色", "#0000FF", new BlueGradientColor()),
        GREEN("绿色", "#008000", new GreenGradientColor()),
        YELLOW("黄色", "#FFFF00", new YellowGradientColor()),
        RED("红色", "#FF0000", new RedGradientColor()),
        WHITE("白色", "#FFFFFF", new PureWhiteColor()),
        BLACK("黑色", "#000000", new BlackGradientColor()),
        ;

        private final String colorLabel;
        private final String textColorValue;
        private final GradientColor bgColor;

        PreColor(String colorLabel, String textColorValue, GradientColor bgColor) {
            this.colorLabel = colorLabel;
            this.textColorValue = textColorValue;
            this.bgColor = bgColor;
        }

        public String getColorLabel() {
            return colorLabel;
        }

        public GradientColor getBgColor() {
            return bgColor;
        }

        public String getTextColorValue() {
            return textColorValue;
        }

        /**
         * Matching is an exact, case-sensitive equals on the hex string: "#ff0000" does not match
         * RED and falls through to DEFAULT. A null argument also yields DEFAULT, because
         * equals(null) is false.
         */
        public static PreColor valueOfColorValue(String textColorValue){
            if (RED.textColorValue.equals(textColorValue)) {
                return RED;
            }
            if (BLACK.textColorValue.equals(textColorValue)) {
                return BLACK;
            }
            if (BLUE.textColorValue.equals(textColorValue)) {
                return BLUE;
            }
            if (GREEN.textColorValue.equals(textColorValue)) {
                return GREEN;
            }
            if (YELLOW.textColorValue.equals(textColorValue)) {
                return YELLOW;
            }
            if (WHITE.textColorValue.equals(textColorValue)) {
                return WHITE;
            }
            return DEFAULT;
        }

        /**
         * Compares against the Chinese labels with exact equals; any unmatched or null label
         * returns DEFAULT.
         */
        public static PreColor valueOfColorLabel(String colorLabel) {
            if (RED.colorLabel.equals(colorLabel)) {
                return RED;
            }
            if (BLACK.colorLabel.equals(colorLabel)) {
                return BLACK;
            }
            if (BLUE.colorLabel.equals(colorLabel)) {
                return BLUE;
            }
            if (GREEN.colorLabel.equals(colorLabel)) {
                return GREEN;
            }
            if (YELLOW.colorLabel.equals(colorLabel)) {
                return YELLOW;
            }
            if (WHITE.colorLabel.equals(colorLabel)) {
                return WHITE;
            }
            return DEFAULT;
        }
    }


    /**
     * 使用场景：appbar/button 样式配置
     */
    public enum ColorStyleType {
        /**
         * Names the four styling slots, background and text for both the toolbar and buttons.
         */
        TOOL_BAR_BG, TOOL_BAR_TEXT, BUTTON_BG, BUTTON_TEXT
    }


    /**
     * 使用场景：从业行业
     */
    public enum ProfessionType {
        /** 各类专业，技术人员 */
        A("各类专业，技术人员"),
        /** 国家机关，党群组织，企事业单位的负责人 */
        B("国家机关，党群组织，企事业单位的负责人"),
        /** 办事人员和有关人员 */
        C("办事人员和有关人员"),
        /** 商业工作人员 */
        D("商业工作人员"),
        /** 服务性工作人员 */
        E("服务性工作人员"),
        /** 农林牧渔劳动者 */
        F("农林牧渔劳动者"),
        /** 生产工作，运输工作和部分体力劳动者 */
        G("生产工作，运输工作和部分体力劳动者"),
        /**
         * Catch-all with an empty description, unlike the seven lettered categories above it.
         */
        UNKNOWN("");
        private final String desc;

        ProfessionType(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }

    }
}
