/*
 * Action that opens the silent liveness page. If the payment alert is fully on screen, it waits
 * for the alert to slide out first.
 */
package com.fenretix.sdk.wepay.platform

import android.content.Intent
import android.widget.LinearLayout
import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.other.liveness.silent.WbxSilentLivenessDialog

internal class GrantSilentLivenessAction(private val paymentUI: PaymentUI): () -> Unit {
    override fun invoke() {
        // A translationY of 0 means the alert is fully shown, the end value of
        // InitPaymentAlertAnimRunnable's animation. Any other value means it is already off
        // screen.
        if (paymentUI.findViewById<LinearLayout>(R.id.paymentAlertLayout).translationY == 0f) {
            paymentUI.startPaymentAlertLayoutTopOutAnim({
                // paymentUI is registered as the liveness callback before the page starts, so the
                // page has a receiver when it reports.
                WbxSilentLivenessDialog.callbackHolder.callback = paymentUI
                startLivenessPage()
            })
        } else {
            WbxSilentLivenessDialog.callbackHolder.callback = paymentUI
            startLivenessPage()
        }
    }

    // Opens the silent liveness page on top, reusing an existing instance
    private fun startLivenessPage() {
        val intent = Intent(paymentUI, WbxSilentLivenessDialog::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        // The result comes back to paymentUI's onActivityResult, tagged with
        // SILENT_LIVENESS_REQUEST_CODE.
        paymentUI.startActivityForResult(intent, PaymentUI.SILENT_LIVENESS_REQUEST_CODE)
    }
}
