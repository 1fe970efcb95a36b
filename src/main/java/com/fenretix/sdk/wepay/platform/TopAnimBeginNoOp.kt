package com.fenretix.sdk.wepay.platform

//
// Anim: Top
//

object TopAnimBeginNoOp : () -> Unit {

    /**
     * Stateless singleton for a top-animation begin callback that does nothing.
     */
    override fun invoke() = Unit  /** No-op **/

}
