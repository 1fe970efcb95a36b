/*
 * Runnable that places the payment alert just above the screen and then animates it down into
 * view.
 */
package com.fenretix.sdk.wepay.platform

import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.LinearLayout
import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.base.extentions.isNull
import com.fenretix.sdk.wepay.base.extentions.visible

internal class InitPaymentAlertAnimRunnable(private val paymentUI: PaymentUI):Runnable {
    override fun run() {
        // The offset is -(height + y), which moves the alert up until its bottom edge sits at 0.
        // For example, height 400 and y 200 give -600, so the top is at -400 and the bottom at 0.
        paymentUI.paymentAlertTranslationY =
            -(paymentUI.findViewById<LinearLayout>(R.id.paymentAlertLayout).measuredHeight + paymentUI.findViewById<LinearLayout>(
                R.id.paymentAlertLayout
            ).y)
        paymentUI.findViewById<LinearLayout>(R.id.paymentAlertLayout).translationY = paymentUI.paymentAlertTranslationY

        // The animation is skipped when the offset is 0 or one already exists, so repeated runs
        // start it at most once.
        if (paymentUI.paymentAlertTranslationY != 0f && paymentUI.initPaymentAlertAnim.isNull) {
            paymentUI.initPaymentAlertAnim = paymentUI.newTranslationYAnim(paymentUI.findViewById<LinearLayout>(R.id.paymentAlertLayout),
                floatArrayOf(paymentUI.paymentAlertTranslationY, 0f), {
                    // The callback given to newTranslationYAnim makes the alert visible.
                    paymentUI.findViewById<LinearLayout>(R.id.paymentAlertLayout).visible()
                })?.apply {
                // It starts after a 100 ms delay and then eases from the offset to 0 over 250 ms.
                interpolator = AccelerateDecelerateInterpolator()
                startDelay = 100
                duration = 250
                start()
            }
        }
    }
}
