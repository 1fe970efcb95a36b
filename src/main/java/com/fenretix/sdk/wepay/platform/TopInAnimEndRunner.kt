/*
 * Wraps an end callback so that each invoke calls it once.
 */
package com.fenretix.sdk.wepay.platform

internal class TopInAnimEndRunner(
    private val end: () -> Unit
) : () -> Unit {

    override fun invoke() {
        end.invoke()
    }

}
