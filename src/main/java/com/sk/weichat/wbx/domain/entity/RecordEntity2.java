/*
 * Has the same shape as RecordEntity but is built on TransactionEntity2 and RecordBean2. Gson
 * fills the list from the records key, and toBean maps it element by element.
 */
package com.sk.weichat.wbx.domain.entity;

import com.google.gson.annotations.SerializedName;
import com.sk.weichat.wbx.domain.bean.RecordBean2;
import com.sk.weichat.wbx.domain.bean.TransactionBean2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 记录实体类
 */
public class RecordEntity2 implements Serializable {
    @SerializedName("records")
    private final List<TransactionEntity2> list;

    public RecordEntity2(final List<TransactionEntity2> list) {
        this.list = list;
    }

    public List<TransactionEntity2> getList() {
        return list;
    }

    public static RecordBean2 toBean(RecordEntity2 entity) {
        ArrayList<TransactionBean2> list;
        List<TransactionEntity2> entities = entity.list;
        // A null list, as when the JSON has no records key, is replaced with an empty one, so
        // toBean yields an empty RecordBean2. The result list is presized to the input and keeps
        // its order.
        if (entities == null) {
            entities = new ArrayList<>(0);
        }
        list = new ArrayList<>(entities.size());

        for (TransactionEntity2 recordEntity : entities) {
            list.add(TransactionEntity2.toBean(recordEntity));
        }

        return new RecordBean2(list);
    }
}
