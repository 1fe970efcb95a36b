/*
 * Pairs a prompt label with a callback; NullAction does nothing.
 */
package com.fenretix.sdk.wepay.base.exception

class FailureAction(
    val actionPromotion: String,
    val action: () -> Unit
) {
    companion object {
        val NullAction = FailureAction("OOPS", {})
    }
}
