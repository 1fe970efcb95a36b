/*
 * Groups two StatsEntity values, one for decreases and one for increases, which Gson reads from
 * the JSON keys decreaseTradeStatisVO and increaseTradeStatisVO. toBean converts the pair into a
 * TradeStatsBean.
 */
package com.sk.weichat.wbx.domain.entity;

import com.google.gson.annotations.SerializedName;
import com.sk.weichat.wbx.domain.bean.TradeStatsBean;

import java.io.Serializable;

/**
 * 交易统计实体类
 */
public class TradeStatsEntity implements Serializable {
    /**
     * 支出统计
     */
    @SerializedName("decreaseTradeStatisVO")
    private final StatsEntity decreaseTradeStatsEntity;

    /**
     * 收入统计
     */
    @SerializedName("increaseTradeStatisVO")
    private final StatsEntity increaseTradeStatsEntity;

    public TradeStatsEntity(StatsEntity decreaseTradeStatsEntity, StatsEntity increaseTradeStatsEntity) {
        this.decreaseTradeStatsEntity = decreaseTradeStatsEntity;
        this.increaseTradeStatsEntity = increaseTradeStatsEntity;
    }

    public StatsEntity getDecreaseTradeStatsEntity() {
        return decreaseTradeStatsEntity;
    }

    public StatsEntity getIncreaseTradeStatsEntity() {
        return increaseTradeStatsEntity;
    }

    /**
     * Each half goes through StatsEntity.toBean, which returns null for a null half. A response
     * lacking one key therefore yields a bean with that side null, while a null entity throws.
     */
    public static TradeStatsBean toBean(TradeStatsEntity entity) {
        return new TradeStatsBean(StatsEntity.toBean(entity.decreaseTradeStatsEntity), StatsEntity.toBean(entity.increaseTradeStatsEntity));
    }
}
