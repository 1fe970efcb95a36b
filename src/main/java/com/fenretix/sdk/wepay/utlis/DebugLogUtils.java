package com.fenretix.sdk.wepay.utlis;

import android.util.Log;

import com.fenretix.sdk.wepay.constant.FenretixConstants;

/**
 * 调试日志, 仅在SDK调试开关打开时输出
 */
public class DebugLogUtils {

    private static final String TAG = "Wbx-Debug";

    private static boolean enabled() {
        return FenretixConstants.DebugSettings.INSTANCE.getDebug();
    }

    public static void d(String msg) {
        if (enabled()) Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        if (enabled()) Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        if (enabled()) Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        if (enabled()) Log.e(TAG, String.valueOf(msg));
    }
}
