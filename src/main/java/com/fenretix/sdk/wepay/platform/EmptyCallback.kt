/*
 * Callback object that does nothing, for places that require a no-argument callback.
 */
package com.fenretix.sdk.wepay.platform

object EmptyCallback : () -> Unit {
    override fun invoke() {}
}
