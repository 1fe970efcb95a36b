package com.fenretix.sdk.wepay.platform

//
// show/hide anim while keyboard up/down
//

object KeyboardAnimNoOp : () -> Unit {

    /**
     * Stateless singleton for callers that need a keyboard animation callback.
     */
    override fun invoke() = Unit  /** No-op **/

}
