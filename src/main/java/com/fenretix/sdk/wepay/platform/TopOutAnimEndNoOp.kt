/*
 * Singleton callback that ignores every call and returns Unit each time.
 */
package com.fenretix.sdk.wepay.platform

object TopOutAnimEndNoOp : () -> Unit {

    override fun invoke() = Unit  /** No-op **/

}
