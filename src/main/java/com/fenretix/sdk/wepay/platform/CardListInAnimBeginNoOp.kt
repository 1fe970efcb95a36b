/*
 * Shared singleton callback whose invoke does nothing and simply returns Unit.
 */
package com.fenretix.sdk.wepay.platform

//
// Anim: CardList-in
//

object CardListInAnimBeginNoOp : () -> Unit {

    override fun invoke() = Unit  /** No-op **/

}
