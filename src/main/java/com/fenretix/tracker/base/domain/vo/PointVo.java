/*
 * Serializable value object for one tracking point to be uploaded. It carries process and thread
 * ids, app, device and user info, the creation time, the event data with its caller method, the
 * three value maps and the upload category. When serialized by Gson, fields use their own names
 * except createTime, which is written as "create_time".
 */
package com.fenretix.tracker.base.domain.vo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

public class PointVo implements Serializable {
    /**
     * A non-static instance field with a fixed value, so every serialized point carries platform
     * "android".
     */
    private final String platform = "android";

    private final int id;
    private final int pid;
    private final long tid;

    private String appName;
    private final String packageName;

    private final Map<String, Object> deviceInfo;
    private final String appInfo;
    private final Map<String, Object> userInfo;

    @SerializedName("create_time")
    private final String createTime;

    private final String source;
    private final String event;
    /**
     * Not final, unlike most fields, though no setter is defined in this class.
     */
    private String method;

    private final Map<String, Object> paramsValue;
    private final Map<String, Object> returnValue;
    private final Map<String, Object> exception;


    /**
     * Holds a DbColumn.UploadCate value: 1 for user behaviour, 2 for network behaviour.
     */
    private final int uploadCate;

    public PointVo(int id, int pid, long tid, String appName,
                   String packageName,
                   Map<String, Object> deviceInfo,
                   String appInfo, Map<String, Object> userInfo, String createTime, String source,
                   String event, String method,
                   Map<String, Object> paramsValue,
                   Map<String, Object> returnValue,
                   Map<String, Object> exception,
                   int uploadCate) {
        this.id = id;
        this.pid = pid;
        this.tid = tid;
        this.appName = appName;
        this.packageName = packageName;
        this.deviceInfo = deviceInfo;
        this.appInfo = appInfo;
        this.userInfo = userInfo;
        this.createTime = createTime;
        this.source = source;
        this.event = event;
        this.method = method;
        this.paramsValue = paramsValue;
        this.returnValue = returnValue;
        this.exception = exception;
        this.uploadCate = uploadCate;
    }

    /**
     * id is the only field with a getter here.
     */
    public int getId() {
        return id;
    }
}
