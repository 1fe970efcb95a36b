package com.fenretix.sdk.wepay.platform

//
// Anim: Top-out
//

object TopOutAnimBeginNoOp : () -> Unit {

    /**
     * Stateless singleton for a top-out begin callback that does nothing.
     */
    override fun invoke() = Unit  /** No-op **/

}
