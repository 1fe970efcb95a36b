/*
 * Dismisses the AlertDialog held in dialogRef when the target Button is clicked, using the same
 * minInterval debounce and shared lock as the tip listeners.
 */
package com.fenretix.sdk.wepay.ui.activity

import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.Checkable

import com.fenretix.sdk.wepay.base.extentions.lastClickTime
import com.fenretix.sdk.wepay.base.extentions.lock

import kotlin.concurrent.withLock
import kotlin.jvm.internal.Ref

class ShowTipDialogClickListener(
        private val targetView: View,
        private val minInterval: Long,
        private val dialogRef: Ref.ObjectRef<*>) : View.OnClickListener {
    override fun onClick(view: View?) {
        val now = System.currentTimeMillis()

        if (now - targetView.lastClickTime > this.minInterval || targetView is Checkable) {
            targetView.lastClickTime = now
            lock.withLock {
                targetView as Button
                // 点击取消
                (dialogRef.element as AlertDialog).dismiss()
            }
        }
    }
}
