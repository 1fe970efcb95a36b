package com.sk.weichat.util;

import android.content.Context;
import android.preference.PreferenceManager;

public class PreferenceUtils {

    /**
     * @return the value, or null when the key is not set
     */
    public static String getString(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
