/*
 * Reads the default display's metrics through the activity's window manager and returns width and
 * height in pixels as a two-element array.
 */
package com.fenretix.sdk.wepay.base.extentions

import android.app.Activity
import android.util.DisplayMetrics

/**
 * 获取屏幕的宽高
 */
fun Activity.getScreenSize(): IntArray {
    val metrics = DisplayMetrics()
    val wm = windowManager
    wm.defaultDisplay.getMetrics(metrics)
    val width = metrics.widthPixels
    val height = metrics.heightPixels
    return intArrayOf(width, height)
}
