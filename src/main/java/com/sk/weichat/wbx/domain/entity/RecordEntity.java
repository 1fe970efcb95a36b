/*
 * Wraps a list of transaction entities that Gson reads from the JSON key records. toBean converts
 * it into a RecordBean by mapping each element through TransactionEntity.toBean.
 */
package com.sk.weichat.wbx.domain.entity;

import com.google.gson.annotations.SerializedName;
import com.sk.weichat.wbx.domain.bean.RecordBean;
import com.sk.weichat.wbx.domain.bean.TransactionBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 记录实体类
 */
public class RecordEntity implements Serializable {
    @SerializedName("records")
    private final List<TransactionEntity> list;

    public RecordEntity(final List<TransactionEntity> list) {
        this.list = list;
    }

    public List<TransactionEntity> getList() {
        return list;
    }

    public static RecordBean toBean(RecordEntity entity) {
        ArrayList<TransactionBean> list;
        List<TransactionEntity> entities = entity.list;
        // A missing records array leaves the list null, and it is treated as empty. For example,
        // null gives an empty RecordBean, while three entries give three beans in the same order.
        if (entities == null) {
            entities = new ArrayList<>(0);
        }
        list = new ArrayList<>(entities.size());

        for (TransactionEntity recordEntity : entities) {
            list.add(TransactionEntity.toBean(recordEntity));
        }

        return new RecordBean(list);
    }
}
