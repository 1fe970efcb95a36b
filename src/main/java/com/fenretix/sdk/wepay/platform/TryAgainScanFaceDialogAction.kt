/*
 * Turns loading off, then starts the payment alert top-in animation with a callback that dismisses
 * this action's dialog.
 */
package com.fenretix.sdk.wepay.platform

import com.fenretix.sdk.wepay.features.liveness.FaceResultDialog

internal class TryAgainScanFaceDialogAction(
    private val ui: PaymentUI,
    val dialog: FaceResultDialog
) : () -> Unit {

    override fun invoke() {
        ui.handlerLoading(false)
        ui.startPaymentAlertLayoutTopInAnim(TryAgainDismissAction(this))
    }

}
