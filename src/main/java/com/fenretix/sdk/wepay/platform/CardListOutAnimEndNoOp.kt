/*
 * Singleton parameterless function whose invoke does nothing and returns Unit.
 */
package com.fenretix.sdk.wepay.platform

object CardListOutAnimEndNoOp : () -> Unit {

    override fun invoke() = Unit  /** No-op **/

}
