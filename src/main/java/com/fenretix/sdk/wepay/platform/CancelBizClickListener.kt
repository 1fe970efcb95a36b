/*
 * Click handler that cancels the current payment flow: a click is ignored if it comes too soon
 * after the last accepted one, and otherwise the alert slides out before the cancel is reported.
 */
package com.fenretix.sdk.wepay.platform

import android.view.View
import android.widget.Checkable
import com.fenretix.sdk.wepay.base.exception.BizFailure
import com.fenretix.sdk.wepay.base.extentions.lastClickTime
import com.fenretix.sdk.wepay.base.extentions.lock
import kotlin.concurrent.withLock

internal class CancelBizClickListener(private val clickedView:View, private val time:Long, private val paymentUI: PaymentUI):
    View.OnClickListener {
    override fun onClick(view: View) {
        val currentTime = System.currentTimeMillis()
        // The click is accepted only if more than time ms have passed since the last accepted
        // click stored on clickedView. For example, with time = 500, a last click at 1000 and a
        // new one at 1400, the gap is 400, so the click is dropped. Checkable views skip this
        // check. The check uses the constructor's clickedView, not the onClick argument.
        if (currentTime - clickedView.lastClickTime > time || clickedView is Checkable) {
            // The timestamp is stored before any work starts, so repeated taps during the
            // animation fall inside the window.
            clickedView.lastClickTime = currentTime
            // Slides the alert out, then reports the user's cancel and closes the page. Nothing is
            // reported if no result listener is set.
            lock.withLock {
                paymentUI.startPaymentAlertLayoutTopOutAnim(end = {
                    paymentUI.handleBizResultListener?.onFailure(
                        BizFailure.BackPrevBizFailure(
                            BizFailure.UserHandlerCancel(
                                paymentUI.biz.code,
                                "\u7528\u6237\u53d6\u6d88\u4e86"
                            )
                        )
                    )
                    paymentUI.finish()
                })
            }
        }
    }
}
