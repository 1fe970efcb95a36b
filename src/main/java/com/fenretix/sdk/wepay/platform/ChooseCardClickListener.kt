/*
 * Click handler for choosing a card. It uses the same time window as the other listeners and runs
 * under the shared lock. It either opens the card list or sends the user to add a card.
 */
package com.fenretix.sdk.wepay.platform

import android.view.View
import android.widget.Checkable
import com.fenretix.sdk.wepay.base.extentions.lastClickTime
import com.fenretix.sdk.wepay.base.extentions.lock
import kotlin.concurrent.withLock

internal class ChooseCardClickListener(private val clickedView:View, private val time:Long, private val paymentUI: PaymentUI):
    View.OnClickListener {
    override fun onClick(view: View) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - clickedView.lastClickTime > time || clickedView is Checkable) {
            clickedView.lastClickTime = currentTime
            lock.withLock {
                // If a card exists, hide the keyboard, load the cards, slide the list in and then
                // make paymentUI handle item clicks. With no card, go straight to the add-card
                // flow.
                if (paymentUI.hasPaymentCard) {
                    paymentUI.hideKeyboardAnim()
                    paymentUI.getAllCardListData {
                        paymentUI.startPaymentCardListInAnim({
                            // This is set inside the callback given to the slide-in animation.
                            // CloseCardListClickListener clears it again.
                            paymentUI.getAdapter()?.onItemClickListener = paymentUI
                        })
                    }

                } else {
                    paymentUI.toAddCard()
                }
            }
        }
    }
}
