/*
 * Wraps a list of TransactionBean2 so the whole list can be sent as one Parcelable. writeToParcel
 * writes the list with writeList, and the Parcel constructor reached via CREATOR refills a new
 * ArrayList with readList.
 */
package com.sk.weichat.wbx.domain.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class RecordBean2 implements Parcelable {
    private final List<TransactionBean2> list;

    /**
     * The list reference is stored as given and getList returns that same object, so callers that
     * change it change this bean.
     */
    public RecordBean2(List<TransactionBean2> list) {
        this.list = list;
    }

    protected RecordBean2(Parcel in) {
        // A temporary list is filled first so the final field is assigned only once.
        // TransactionBean2's class loader lets readList find each element's CREATOR.
        List<TransactionBean2> temp = new ArrayList<>();
        in.readList(temp, TransactionBean2.class.getClassLoader());
        list = temp;
    }

    public static final Creator<RecordBean2> CREATOR = new Creator<RecordBean2>() {
        @Override
        public RecordBean2 createFromParcel(Parcel in) {
            return new RecordBean2(in);
        }

        @Override
        public RecordBean2[] newArray(int size) {
            return new RecordBean2[size];
        }
    };

    public List<TransactionBean2> getList() {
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
