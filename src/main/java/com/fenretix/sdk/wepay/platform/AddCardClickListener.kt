/*
 * Debounces taps that open the add-card screen: a tap passes only when more than time ms have
 * passed since the target view's stored lastClickTime, or the target is Checkable. For example,
 * with time 500, last 1000 and now 1400, the gap is 400, so the tap is ignored.
 */
package com.fenretix.sdk.wepay.platform

import android.view.View
import android.widget.Checkable
import com.fenretix.sdk.wepay.base.extentions.lastClickTime
import com.fenretix.sdk.wepay.base.extentions.lock
import kotlin.concurrent.withLock

class AddCardClickListener(private val target: View, private val time: Long, private val paymentUI: PaymentUI) : View.OnClickListener {
    override fun onClick(view: View) {
        // 间隔时间内的重复点击被忽略，Checkable 控件除外
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - target.lastClickTime > time || target is Checkable) {
            target.lastClickTime = currentTimeMillis
            lock.withLock {
                paymentUI.toAddCard()
            }
        }
    }
}
