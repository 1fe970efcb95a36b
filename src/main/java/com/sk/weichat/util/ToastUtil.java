package com.sk.weichat.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showErrorNet(Context context) {
        showToast(context, "网络异常，请检查网络");
    }
}
