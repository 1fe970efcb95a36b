/*
 * Singleton callback that ignores every call and returns Unit each time.
 */
package com.fenretix.sdk.wepay.platform

//
// Anim: CardList-in-out
//

object CardListInOutAnimBeginNoOp : () -> Unit {

    override fun invoke() = Unit  /** No-op **/

}
