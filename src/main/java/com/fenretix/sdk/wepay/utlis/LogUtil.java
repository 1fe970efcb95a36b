package com.fenretix.sdk.wepay.utlis;

import android.util.Log;

/**
 * 日志输出
 */
public class LogUtil {

    private static final String TAG = "Wbx";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }
}
