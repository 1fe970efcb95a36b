package com.fenretix.tracker.kernel.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;

import com.fenretix.tracker.PointInfo;
import com.fenretix.tracker.base.domain.vo.PointVo;
import com.fenretix.tracker.kernel.DbColumn;
import com.fenretix.tracker.kernel.TrackInstaller;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.biz.page.ResultCallback;
import app.biz.page.TrackDbHelper;

/**
 * The tracking points database (POINT_TRACK through TrackDbHelper), shared by both track services
 * and their uploaders. The helper is made on first use with the context stored by TrackInstaller.
 */
public final class TrackSQLite {

    public static final TrackSQLite INSTANCE = new TrackSQLite();

    private static final String DB_NAME = "fenretix_track.db";
    private static final int DB_VERSION = 2;

    private static final Gson gson = new Gson();
    private static final Type MAP_TYPE = new TypeToken<Map<String, Object>>() {
    }.getType();

    private TrackSQLite() {
    }

    private SQLiteDatabase db() {
        if (TrackDbHelper.instance == null) {
            synchronized (this) {
                if (TrackDbHelper.instance == null) {
                    TrackDbHelper.instance = new TrackDbHelper(TrackInstaller.getApplicationContext(), DB_NAME, null, DB_VERSION);
                }
            }
        }
        return TrackDbHelper.instance.getWritableDatabase();
    }

    /**
     * Stores the point as not uploaded, with the app, package and device it comes from. The
     * callback gets the new row id, or -1 when the insert failed.
     */
    public void insert(PointInfo point, ResultCallback<Long> callback) {
        Context context = TrackInstaller.getApplicationContext();
        ContentValues values = new ContentValues();
        values.put("PID", point.pid);
        values.put("TID", point.tid);
        values.put("APP_NAME", String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager())));
        values.put("PACKAGE_NAME", context.getPackageName());
        values.put("DEVICE_INFO", gson.toJson(deviceInfo()));
        values.put("APP_INFO", appVersion(context));
        values.put("USER_INFO", gson.toJson(new HashMap<>()));
        values.put("CREATE_TIME", point.createTime);
        values.put("PLATFORM", "android");
        values.put("UPLOAD_TYPE", DbColumn.UploadType.NONE_UPLOAD);
        values.put("SOURCE", point.source);
        values.put("EVENT", point.event);
        values.put("METHOD", point.method);
        values.put("PARAMS_VALUE", point.paramsValue);
        values.put("RETURN_VALUE", point.returnValue);
        values.put("EXCEPTION", point.exception);
        values.put("UPLOAD_CATE", point.uploadCate);
        callback.onResult(db().insert(TrackDbHelper.POINT_TRACK, null, values));
    }

    /**
     * The oldest points of one category and upload state, at most limit of them.
     */
    public List<PointVo> load(int uploadCate, int uploadType, int limit) {
        List<PointVo> points = new ArrayList<>();
        Cursor cursor = db().query(TrackDbHelper.POINT_TRACK, TrackDbHelper.columnNames,
                "`UPLOAD_CATE` = ? AND `UPLOAD_TYPE` = ?",
                new String[]{String.valueOf(uploadCate), String.valueOf(uploadType)},
                null, null, "`ID`", String.valueOf(limit));
        try {
            while (cursor.moveToNext()) {
                points.add(new PointVo(cursor.getInt(0), cursor.getInt(1), cursor.getLong(2),
                        cursor.getString(3), cursor.getString(4), toMap(cursor.getString(5)),
                        cursor.getString(6), toMap(cursor.getString(7)), cursor.getString(9),
                        cursor.getString(10), cursor.getString(11), cursor.getString(12),
                        toMap(cursor.getString(13)), toMap(cursor.getString(14)), toMap(cursor.getString(15)),
                        cursor.getInt(16)));
            }
        } finally {
            cursor.close();
        }
        return points;
    }

    public void markUploaded(List<Integer> ids) {
        if (ids.isEmpty()) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("UPLOAD_TYPE", DbColumn.UploadType.UPLOAD_FINISH);
        values.put("UPLOAD_TIME", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        String[] args = new String[ids.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = String.valueOf(ids.get(i));
        }
        String placeholders = TextUtils.join(",", Collections.nCopies(args.length, "?"));
        db().update(TrackDbHelper.POINT_TRACK, values, "`ID` IN (" + placeholders + ")", args);
    }

    /**
     * Deletes every point, user and network, uploaded or not.
     */
    public void clearRecord() {
        db().delete(TrackDbHelper.POINT_TRACK, null, null);
    }

    private static Map<String, Object> toMap(String json) {
        return json == null ? null : gson.fromJson(json, MAP_TYPE);
    }

    private static Map<String, Object> deviceInfo() {
        Map<String, Object> deviceInfo = new HashMap<>();
        deviceInfo.put("brand", Build.BRAND);
        deviceInfo.put("model", Build.MODEL);
        deviceInfo.put("sdkInt", Build.VERSION.SDK_INT);
        return deviceInfo;
    }

    private static String appVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
