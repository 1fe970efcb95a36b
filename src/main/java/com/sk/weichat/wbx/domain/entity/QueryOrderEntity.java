/*
 * Holds a queried order's amounts, status and error message as strings. The static toBean copies
 * them into a QueryOrderBean.
 */
package com.sk.weichat.wbx.domain.entity;

import com.fenretix.sdk.wepay.base.extentions.StringX;
import com.sk.weichat.wbx.domain.bean.QueryOrderBean;

import java.io.Serializable;

/**
 * 查询订单实体类
 */
public class QueryOrderEntity implements Serializable {
    /**
     * 单笔金额
     */
    private final String singleAmount;
    /**
     * 总金额
     */
    private final String amount;
    /**
     * 订单状态
     */
    private final String orderStatus;
    /**
     * 订单错误信息
     */
    private final String orderErrorMessage;

    public QueryOrderEntity(final String singleAmount, final String amount, final String orderStatus, final String orderErrorMessage) {
        this.singleAmount = singleAmount;
        this.amount = amount;
        this.orderStatus = orderStatus;
        this.orderErrorMessage = orderErrorMessage;
    }

    public String getSingleAmount() {
        return singleAmount;
    }

    public String getAmount() {
        return amount;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getOrderErrorMessage() {
        return orderErrorMessage;
    }

    /**
     * Four String arguments in a row mean the compiler cannot catch a swap, so they must keep the
     * bean's parameter order. orderStatus is kept as text and is not converted with
     * OrderStatus.toEnum. The entity must be non-null.
     */
    public static QueryOrderBean toBean(QueryOrderEntity entity) {
        return new QueryOrderBean(StringX.orEmpty(entity.singleAmount), StringX.orEmpty(entity.amount), StringX.orEmpty(entity.orderStatus), StringX.orEmpty(entity.orderErrorMessage));
    }
}
