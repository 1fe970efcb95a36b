package com.fenretix.sdk.wepay.platform

//
// Anim: Top-in
//

object TopInAnimBeginNoOp : () -> Unit {

    /**
     * Stateless singleton for a top-in begin callback that does nothing.
     */
    override fun invoke() = Unit  /** No-op **/

}
