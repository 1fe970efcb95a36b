/*
 * Dismisses the dialog held by the TryAgainScanFaceDialogAction it was given.
 */
package com.fenretix.sdk.wepay.platform

internal class TryAgainDismissAction(
    private val parent: TryAgainScanFaceDialogAction
) : () -> Unit {

    override fun invoke() {
        parent.dialog.dismiss()
    }

}
