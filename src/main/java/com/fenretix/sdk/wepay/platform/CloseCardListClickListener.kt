/*
 * Click handler that slides the card list out, using the same click window and lock as the other
 * listeners.
 */
package com.fenretix.sdk.wepay.platform

import android.view.View
import android.widget.Checkable
import com.fenretix.sdk.wepay.base.extentions.lastClickTime
import com.fenretix.sdk.wepay.base.extentions.lock
import kotlin.concurrent.withLock

internal class CloseCardListClickListener(private val clickedView:View, private val time:Long, private val paymentUI: PaymentUI)
    : View.OnClickListener {
    override fun onClick(view: View) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - clickedView.lastClickTime > time || clickedView is Checkable) {
            clickedView.lastClickTime = currentTime
            lock.withLock {
                paymentUI.startPaymentCardListOutAnim {
                        // Removes the item listener set by ChooseCardClickListener, so the hidden
                        // list no longer sends item clicks to paymentUI.
                        paymentUI.getAdapter()?.onItemClickListener = null
                }
            }
        }
    }
}
