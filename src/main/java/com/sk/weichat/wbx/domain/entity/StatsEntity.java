/*
 * Holds one set of trade statistics as strings (average amount, count and sum) and turns them into
 * a StatsBean.
 */
package com.sk.weichat.wbx.domain.entity;

import com.fenretix.sdk.wepay.base.extentions.StringX;
import com.sk.weichat.wbx.domain.bean.StatsBean;

import java.io.Serializable;

/**
 * 统计实体类
 */
public class StatsEntity implements Serializable {

    /**
     * 平均金额
     */
    private final String averageAmount;

    /**
     * 交易笔数
     */
    private final String count;

    /**
     * 交易金额
     */
    private final String sumAmount;

    public StatsEntity(final String averageAmount, final String count, final String sumAmount) {
        this.averageAmount = averageAmount;
        this.count = count;
        this.sumAmount = sumAmount;
    }

    public String getAverageAmount() {
        return averageAmount;
    }

    public String getCount() {
        return count;
    }

    public String getSumAmount() {
        return sumAmount;
    }

    /**
     * A null entity returns null here instead of throwing, which lets TradeStatsEntity pass a
     * missing half straight through. count stays a string and is not parsed.
     */
    public static StatsBean toBean(StatsEntity entity) {
        if (entity == null) {
            return null;
        }
        return new StatsBean(StringX.orEmpty(entity.averageAmount), StringX.orEmpty(entity.count), StringX.orEmpty(entity.sumAmount));
    }
}
