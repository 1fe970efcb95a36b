/*
 * Uses the same click debounce as the safety-code listener, but the dialog shows the validity
 * statement text and its tip image.
 */
package com.fenretix.sdk.wepay.ui.activity

import android.view.View
import android.widget.Checkable
import android.widget.ImageView

import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.base.extentions.lastClickTime
import com.fenretix.sdk.wepay.base.extentions.lock

import kotlin.concurrent.withLock

class CreditValidityClickListener(
        private val targetView: View,
        private val minInterval: Long,
        private val host: AuthenticationPhoneActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        val now = System.currentTimeMillis()

        if (now - targetView.lastClickTime > this.minInterval || targetView is Checkable) {
            // The timestamp is written before the dialog opens, so later clicks are measured from
            // this accepted one.
            targetView.lastClickTime = now
            lock.withLock {
                // The cast throws ClassCastException unless targetView is an ImageView, before any
                // dialog appears.
                targetView as ImageView
                // 弹出对话框
                host.showTipDialog(
                        host.resources.getString(R.string.wbx_sdk_validity_statement),
                        host.resources.getString(R.string.wbx_sdk_validity_statement_tip),
                        R.drawable.wbx_sdk_bg_dialog_period_of_validity_tip
                )
            }
        }
    }
}
