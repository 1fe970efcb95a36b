/*
 * Hosts a payment screen on top of the shared PaymentUI flow that always authorises with a payment
 * password, since paymentMode is fixed to FORCE_PAY_PASSWORD. The companion launcher starts the
 * screen from the application context and passes the business object and stream id as extras.
 * After initView, taps on the password field go through PasswordClickListener, which shows the
 * keyboard while holding the shared lock. evokePaymentService hides the keyboard and then calls
 * payment().
 */
package com.fenretix.sdk.wepay.features.payment

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.view.View
import android.widget.Checkable
import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.base.extentions.lastClickTime
import com.fenretix.sdk.wepay.base.extentions.lock
import com.fenretix.sdk.wepay.core.meta.FenretixBizCode
import com.fenretix.sdk.wepay.net.bean.PayAuthType
import com.fenretix.sdk.wepay.platform.PaymentUI
import com.fenretix.sdk.wepay.ui.view.keyboard.PasswordEditText

class ForcePasswordPaymentActivity : PaymentUI() {

    companion object  {
        /**
         * One launcher instance lives in the companion, so callers start the screen with
         * ForcePasswordPaymentActivity.launcher.start(...) without needing an activity instance.
         */
        val launcher = PasswordPaymentLauncher()
    }

    internal override fun evokePaymentService() {
        hideKeyboardAnim()
        payment()
    }

    internal override val paymentMode: PayAuthType
        get() = PayAuthType.FORCE_PAY_PASSWORD

    override fun initView() {
        super.initView()
        val passwordEdit = findViewById<PasswordEditText>(R.id.passwordEdit)
        passwordEdit.setOnClickListener(PasswordClickListener(passwordEdit, 600L, this))
    }

    class PasswordPaymentLauncher {

        fun start(context: Context, streamId: Int, biz: FenretixBizCode) {
            // Starting from the application context needs FLAG_ACTIVITY_NEW_TASK; with CLEAR_TOP
            // and SINGLE_TOP, an existing instance at the top of the task is reused instead of a
            // second payment screen being stacked.
            context.applicationContext.startActivity(
                Intent(context, ForcePasswordPaymentActivity::class.java).apply {
                    // The cast throws ClassCastException if the business object does not implement
                    // Parcelable.
                    putExtra("KEY_BIZ", biz as Parcelable)
                    putExtra("KEY_STREAM_ID", streamId)
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                            Intent.FLAG_ACTIVITY_SINGLE_TOP or
                            Intent.FLAG_ACTIVITY_NEW_TASK
                }
            )
        }

    }

    // Ignores repeated clicks within 600 ms, except on checkable views
    class PasswordClickListener(private val target: View, duration: Long,
                                private val activity: ForcePasswordPaymentActivity) : View.OnClickListener {

        override fun onClick(v: View?) {
            val current = System.currentTimeMillis()
            // The comparison uses a fixed 600 ms: a last click at 10,000 and a new one at 10,400
            // gives 400, so the tap is dropped, while a tap at 10,700 gives 700 and passes.
            if ((current - target.lastClickTime > 600L) || target is Checkable) {
                target.lastClickTime = current
                // The lock is held while the activity is touched, and the finally block releases
                // it even when the cast below throws.
                lock.lock()
                try {
                    // This cast only checks the type: it throws ClassCastException if the listener
                    // was attached to a view that is not a PasswordEditText.
                    target as PasswordEditText
                    activity.run {
                        showKeyboardAnim()
                    }
                } finally {
                    lock.unlock()
                }
            }
        }

    }

}
