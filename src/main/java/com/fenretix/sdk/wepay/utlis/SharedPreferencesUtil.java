package com.fenretix.sdk.wepay.utlis;

import android.content.Context;

/**
 * SharedPreferences读写, 按文件名分开保存
 */
public class SharedPreferencesUtil {

    /**
     * The stored string, or an empty string when nothing is stored under key.
     */
    public static String getPreference(Context context, String fileName, String key) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, "");
    }

    public static boolean getBooleanPreference(Context context, String fileName, String key, boolean defValue) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static void savePreference(Context context, String fileName, String key, String value) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void savePreference(Context context, String fileName, String key, boolean value) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
