/*
 * Wraps a start callback so that invoking this object calls it once.
 */
package com.fenretix.sdk.wepay.platform

internal class CardListInAnimBeginRunner(
    private val start: () -> Unit
) : () -> Unit {

    override fun invoke() {
        start.invoke()
    }

}
