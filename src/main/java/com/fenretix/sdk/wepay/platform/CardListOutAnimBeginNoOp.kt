/*
 * Shared singleton callback whose invoke does nothing and simply returns Unit.
 */
package com.fenretix.sdk.wepay.platform

//
// Anim: CardList-out
//

object CardListOutAnimBeginNoOp : () -> Unit {

    override fun invoke() = Unit  /** No-op **/

}
