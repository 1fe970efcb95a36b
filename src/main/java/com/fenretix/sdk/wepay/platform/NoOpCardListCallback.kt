/*
 * Callback object with no effect, behaving the same as EmptyCallback.
 */
package com.fenretix.sdk.wepay.platform

object NoOpCardListCallback : () -> Unit {
    override fun invoke() {}
}
