package com.fenretix.sdk.wepay.platform

/**
 * Passed as the end callback once the forget-password alert has animated in. It does nothing.
 */
object ForgetPasswordAlertDone : () -> Unit {
    override fun invoke() {
    }
}
