/*
 * Reads the active network info and shows toasts, reusing one Toast while the text stays the same.
 * For an Activity, the Toast and its text are stored as tags on the window's decor view, and
 * cancelToast reads and clears them. For any other Context they are kept in two file-level
 * variables. showToast always shows on the main thread and posts to kUiHandler when it is called
 * from another thread.
 */
@file:JvmName("ContextKt")

package com.fenretix.sdk.wepay.base.extentions

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.widget.Toast
import androidx.annotation.StringRes
import com.fenretix.sdk.wepay.R

/** netWorkInfo的拓展属性 */
val Context.networkInfo: NetworkInfo?
    get() {
        val conn = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetworkInfo is null when no network is active, so callers must handle null.
        return conn.activeNetworkInfo
    }

/**
 * Cache for non-Activity callers, paired with toastText; both are only touched on the main thread.
 */
private var toast: Toast? = null
private var toastText: String? = null
/**
 * 取消当前Activity上显示的Toast
 */
fun Activity.cancelToast() {
    val localToast = window.decorView.getTag(R.id.wbx_sdk_tag_toast) as? Toast
    localToast?.cancel()
    // Clearing the tag makes the next showToast build a fresh Toast.
    window.decorView.setTag(R.id.wbx_sdk_tag_toast, null)
}

fun Context.showToast(
    @StringRes textId: Int,
    duration: Int = Toast.LENGTH_LONG
) = showToast(resources.getString(textId), duration)

fun Context.showToast(
    text: String,
    duration: Int = Toast.LENGTH_LONG
) {
    // Main-thread calls show at once; other threads post the same logic, so the isDestroyed check
    // happens when the post runs.
    if (Looper.getMainLooper() == Looper.myLooper()) {
        if (this is Activity) {
            // A destroyed Activity gets no toast and no new tags.
            if (isDestroyed)
                return
            val window = this.window
            var localToast: Toast? = window.decorView.getTag(R.id.wbx_sdk_tag_toast) as? Toast
            val localText: String? =
                window.decorView.getTag(R.id.wbx_sdk_tag_toast_message) as? String
            // A new Toast is made when none is cached or the text differs: "A" then "B" makes two,
            // "A" twice reuses one.
            if (localToast.isNull || localToast !is Toast || text != localText) {
                localToast = Toast.makeText(this, text, duration)
                window.decorView.setTag(R.id.wbx_sdk_tag_toast, localToast)
                window.decorView.setTag(R.id.wbx_sdk_tag_toast_message, text)
            }
            localToast?.let {
                // setText before show reapplies the text to a reused Toast.
                it.setText(text)
                it.show()
            }
        } else {
            if (toast.isNull || text != toastText) {
                // This Toast is built from applicationContext, not from the caller.
                toast = Toast.makeText(applicationContext, text, duration)
                toastText = text
            }
            toast?.setText(text)
            toast?.show()
        }
    } else {
        // The lambda captures this Context and text until the post runs.
        kUiHandler.post {
            if (this is Activity) {
                if (isDestroyed)
                    return@post
                val window = this.window
                var localToast: Toast? = window.decorView.getTag(R.id.wbx_sdk_tag_toast) as? Toast
                val localText: String? =
                    window.decorView.getTag(R.id.wbx_sdk_tag_toast_message) as? String
                if (localToast.isNull || localToast !is Toast || text != localText) {
                    localToast = Toast.makeText(this, text, duration)
                    window.decorView.setTag(R.id.wbx_sdk_tag_toast, localToast)
                    window.decorView.setTag(R.id.wbx_sdk_tag_toast_message, text)
                }
                localToast?.let {
                    it.setText(text)
                    it.show()
                }
            } else {
                if (toast.isNull || text != toastText) {
                    toast = Toast.makeText(applicationContext, text, duration)
                    toastText = text
                }
                toast?.setText(text)
                toast?.show()
            }
        }
    }
}
