/*
 * Converts dp to pixels and reports screen size, density and system bar heights, caching each
 * value in a public static field the first time it is read. A getter recomputes only while its
 * field is zero or negative. After the first positive result, every later call returns the cached
 * value whatever Context or Activity is passed.
 */
package com.fenretix.sdk.wepay.utlis;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;

/**
 * Display相关信息获取
 *
 */

public class DisplayUtils {

    /**
     * dp转px
     */
    public static int dp2px(Context context, float dpVal) {
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive input, e.g. 10dp
        // at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpVal * getDensity(context) + 0.5f);
    }

    /**
     * 获取像素密度
     */
    public static float getDensity(Context context) {
        if (density <= 0) {
            density = context.getResources().getDisplayMetrics().density;
        }
        return density;
    }

    /**
     * 获取导航栏高度
     */
    public static int getNavigationBarHeight(Activity context) {
        final String navigationbar_height = "navigation_bar_height";
        final String dimen = "dimen";
        final String android = "android";
        if (navigationBarHeight <= 0) {
            Resources res = context.getResources();
            // Looks up the framework dimension by name; an id of 0 means no such resource, and the
            // cached height then stays 0.
            int resourceId = res.getIdentifier(navigationbar_height, dimen,
                    android);
            if (resourceId > 0) {
                try {
                    navigationBarHeight = res
                            .getDimensionPixelSize(resourceId);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return navigationBarHeight;
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context context) {
        if (screenHeight <= 0) {
            screenHeight =  context.getResources().getDisplayMetrics().heightPixels;
        }
        return screenHeight;
    }
    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        if (screenWidth <= 0) {
            screenWidth =  context.getResources().getDisplayMetrics().widthPixels;
        }
        return screenWidth;
    }
    /**
     * 获取系统通知栏高度
     */
    public static int getStatusBarHeight(Activity context) {
        if (statusBarHeight <= 0) {
            Resources res = context.getResources();
            int resourceId = res.getIdentifier("status_bar_height", "dimen",
                    "android");
            if (resourceId > 0) {
                try {
                    statusBarHeight = res
                            .getDimensionPixelSize(resourceId);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
            // When the resource lookup yields nothing, the top edge of the window's visible frame,
            // which lies below the status bar, is used as the height.
            if (statusBarHeight <= 0) {
                Rect rect = new Rect();
                context.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                statusBarHeight = rect.top;
            }
        }
        return statusBarHeight;
    }

    /**
     * These fields are public and writable; setting one to 0 makes the matching getter read again.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static int statusBarHeight; // 屏幕通知栏高度
    public static int navigationBarHeight; // 屏幕底部导航栏高度
    public static float density;
}
