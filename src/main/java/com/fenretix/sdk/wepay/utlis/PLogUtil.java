package com.fenretix.sdk.wepay.utlis;

import android.util.Log;

/**
 * 业务日志, 不受调试开关影响
 */
public class PLogUtil {

    private static final String TAG = "Wbx-Pay";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }
}
