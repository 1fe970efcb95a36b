/*
 * Wraps a list of TransactionBean so the whole list can be sent as one Parcelable. writeToParcel
 * writes the list with writeList, and the Parcel constructor reached via CREATOR refills a new
 * ArrayList with readList.
 */
package com.sk.weichat.wbx.domain.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class RecordBean implements Parcelable {
    private final List<TransactionBean> list;

    /**
     * The list reference is stored as given and getList returns that same object, so callers that
     * change it change this bean.
     */
    public RecordBean(List<TransactionBean> list) {
        this.list = list;
    }

    protected RecordBean(Parcel in) {
        // A temporary list is filled first so the final field is assigned only once.
        // TransactionBean's class loader lets readList find each element's CREATOR.
        List<TransactionBean> temp = new ArrayList<>();
        in.readList(temp, TransactionBean.class.getClassLoader());
        list = temp;
    }

    public static final Creator<RecordBean> CREATOR = new Creator<RecordBean>() {
        @Override
        public RecordBean createFromParcel(Parcel in) {
            return new RecordBean(in);
        }

        @Override
        public RecordBean[] newArray(int size) {
            return new RecordBean[size];
        }
    };

    public List<TransactionBean> getList() {
        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(list);
    }

}
