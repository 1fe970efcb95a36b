/*
 * Wraps a begin callback so that each invoke calls it once.
 */
package com.fenretix.sdk.wepay.platform

internal class TopInAnimBeginRunner(
    private val begin: () -> Unit
) : () -> Unit {

    override fun invoke() {
        begin.invoke()
    }

}
