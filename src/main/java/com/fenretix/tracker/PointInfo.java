package com.fenretix.tracker;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.Process;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One tracking point as it goes into POINT_TRACK. Process id, thread id and creation time are
 * taken when the point is built; the JSON fields hold what the services serialised.
 */
public class PointInfo implements Parcelable {

    public static final Parcelable.Creator<PointInfo> CREATOR = new PointInfoCreator();

    public final int pid;
    public final long tid;
    public final String createTime;
    public final String source;
    public final String event;
    public String method;
    public final String paramsValue;
    public final String returnValue;
    public final String exception;
    public final int uploadCate;

    public PointInfo(String source, String event, String paramsValue, String returnValue,
                     String exception, int uploadCate) {
        this.pid = Process.myPid();
        this.tid = Thread.currentThread().getId();
        this.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        this.source = source;
        this.event = event;
        this.paramsValue = paramsValue;
        this.returnValue = returnValue;
        this.exception = exception;
        this.uploadCate = uploadCate;
    }

    public PointInfo(Parcel in) {
        pid = in.readInt();
        tid = in.readLong();
        createTime = in.readString();
        source = in.readString();
        event = in.readString();
        method = in.readString();
        paramsValue = in.readString();
        returnValue = in.readString();
        exception = in.readString();
        uploadCate = in.readInt();
    }

    public void setMethod(String method) {
        this.method = method;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pid);
        dest.writeLong(tid);
        dest.writeString(createTime);
        dest.writeString(source);
        dest.writeString(event);
        dest.writeString(method);
        dest.writeString(paramsValue);
        dest.writeString(returnValue);
        dest.writeString(exception);
        dest.writeInt(uploadCate);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
