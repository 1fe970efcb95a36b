package com.fenretix.sdk.wepay.platform

/**
 * Passed as the end callback once the failure alert has animated in. It does nothing.
 */
object FailureAlertDone : () -> Unit {
    override fun invoke() {
    }
}
