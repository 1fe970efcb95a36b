/*
 * Shows the safety-code explanation dialog on the host activity when the target view is clicked,
 * ignoring repeat clicks that come within minInterval milliseconds of the last accepted one.
 */
package com.fenretix.sdk.wepay.ui.activity

import android.view.View
import android.widget.Checkable
import android.widget.ImageView

import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.base.extentions.lastClickTime
import com.fenretix.sdk.wepay.base.extentions.lock

import kotlin.concurrent.withLock

class CreditSafetyCodeClickListener(
        private val targetView: View,
        private val minInterval: Long,
        private val host: AuthenticationPhoneActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        val now = System.currentTimeMillis()

        // The comparison is strict: with minInterval 500 and the last click at 1000, a click at
        // 1500 is dropped and one at 1501 passes, while Checkable views skip the check.
        if (now - targetView.lastClickTime > this.minInterval || targetView is Checkable) {
            targetView.lastClickTime = now
            lock.withLock {
                targetView as ImageView
                // 弹出对话框
                host.showTipDialog(
                        host.resources.getString(R.string.wbx_sdk_safety_code_description),
                        host.resources.getString(R.string.wbx_sdk_safety_code_description_tip),
                        R.drawable.wbx_sdk_bg_dialog_security_code_tip
                )
            }
        }

    }
}
