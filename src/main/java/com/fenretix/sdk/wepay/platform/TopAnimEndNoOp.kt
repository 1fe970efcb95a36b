/*
 * Singleton callback whose invoke does nothing and simply returns Unit.
 */
package com.fenretix.sdk.wepay.platform

object TopAnimEndNoOp : () -> Unit {

    override fun invoke() = Unit  /** No-op **/

}
