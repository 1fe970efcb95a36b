/*
 * Singleton parameterless function whose invoke body is empty and returns Unit.
 */
package com.fenretix.sdk.wepay.platform

object CardListInOutAnimEndNoOp : () -> Unit {

    override fun invoke() = Unit  /** No-op **/

}
