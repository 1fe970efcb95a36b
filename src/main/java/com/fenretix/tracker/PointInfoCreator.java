/*
 * Parcelable creator that rebuilds a PointInfo from a Parcel and allocates PointInfo arrays.
 */
package com.fenretix.tracker;

import android.os.Parcel;
import android.os.Parcelable;

public final class PointInfoCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel in) {
        return new PointInfo(in);
    }

    @Override
    public Object[] newArray(int size) {
        return new PointInfo[size];
    }
}
