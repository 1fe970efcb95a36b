/*
 * Holds product details as plain strings and converts them to a ProductBean. Quantity and amount
 * are not parsed here, so no numeric check happens in this class.
 */
package com.sk.weichat.wbx.domain.entity;

import com.fenretix.sdk.wepay.base.extentions.StringX;
import com.sk.weichat.wbx.domain.bean.ProductBean;

import java.io.Serializable;

public class ProductEntity implements Serializable {
    /**
     * 商品名称
     */
    private final String name;

    /**
     * 数量
     */
    private final String quantity;

    /**
     * 金额
     */
    private final String amount;

    /**
     * 收货人
     */
    private final String receiver;

    /**
     * 商品描述
     */
    private final String description;

    public ProductEntity(final String name, final String quantity, final String amount, final String receiver, final String description) {
        this.name = name;
        this.quantity = quantity;
        this.amount = amount;
        this.receiver = receiver;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getAmount() {
        return amount;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getDescription() {
        return description;
    }


    /**
     * Each field goes through StringX.orEmpty in declaration order. That order must match the
     * ProductBean constructor's parameters, because all five are Strings and a swap would still
     * compile. A null entity throws NullPointerException.
     */
    public static ProductBean toBean(ProductEntity entity) {
        return new ProductBean(StringX.orEmpty(entity.name), StringX.orEmpty(entity.quantity), StringX.orEmpty(entity.amount), StringX.orEmpty(entity.receiver), StringX.orEmpty(entity.description));
    }
}
