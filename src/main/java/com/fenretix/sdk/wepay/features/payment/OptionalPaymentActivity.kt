/*
 * Hosts a payment screen, built on PaymentUI, where the user can switch between face scan and
 * payment password. The chosen mode is kept in _paymentMode. It starts as UNKNOWN, is filled from
 * the evoke data the first time the paymentMode getter runs, and is replaced when a switch
 * succeeds. Tapping the switch button asks MetaData.getAllCardList for account data under the
 * opposite mode. On success, applyAccountInfo writes the balance, credit flag and cards into
 * biz.evoke, pushes the result to bizStream, refreshes the fee label and layout, and records the
 * new mode. The three debounced listeners wired in initView share the imported lock and the 600 ms
 * window.
 */
package com.fenretix.sdk.wepay.features.payment

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.view.View
import android.widget.Button
import android.widget.Checkable
import android.widget.TextView
import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.base.extentions.lastClickTime
import com.fenretix.sdk.wepay.base.extentions.lock
import com.fenretix.sdk.wepay.base.extentions.toAmount
import com.fenretix.sdk.wepay.base.extentions.toAmountValue
import com.fenretix.sdk.wepay.core.meta.FenretixBizCode
import com.fenretix.sdk.wepay.core.meta.MetaData
import com.fenretix.sdk.wepay.domain.bean.CardBean
import com.fenretix.sdk.wepay.net.bean.PayAuthType
import com.fenretix.sdk.wepay.platform.PaymentUI
import com.fenretix.sdk.wepay.ui.view.keyboard.PasswordEditText

open class OptionalPaymentActivity : PaymentUI() {

    companion object  {
        /**
         * One launcher instance lives in the companion, so the screen is started without an
         * activity instance.
         */
        val launcher = OptionalPaymentLauncher()
    }

    /**
     * Called from the switch listener's success callback with the mode that was just fetched.
     */
    fun applyAccountInfo(paymentMode: PayAuthType, cardList: List<CardBean>, balance: String,
                         supportCredit: Boolean) {
        // Nested copy calls rebuild evoke with only the account info replaced; the balance string
        // becomes both a display amount and a value, and the card list is swapped in whole.
        biz.evoke = biz.evoke.copy(
            plusBean = biz.evoke.plusBean.copy(
                accountInfo = biz.evoke.plusBean.accountInfo.copy(balance = balance.toAmount(),
                        balanceValue = balance.toAmountValue(),
                        supportCredit = supportCredit,
                        cardList = cardList)
            )
        )
        // The updated evoke is pushed to the stream only when bizStream is not null; otherwise the
        // change stays local to biz.
        bizStream?.fillEvoke(biz, biz.evoke)
        findViewById<TextView>(R.id.feeLabel).text = "¥ ${biz.evoke.plusBean.accountInfo.feeAmount.toAmount()}"
        // The new mode is stored inside the callback passed to showLayoutByPayAuthType, not
        // directly here.
        showLayoutByPayAuthType(paymentMode) {
            _paymentMode = paymentMode
        }
        hideKeyboardAnim()
        setPaymentMethodLabel()
    }

    /**
     * The switch listener reads this field, not the paymentMode getter, so a switch does nothing
     * while the field is still UNKNOWN.
     */
    var _paymentMode: PayAuthType = PayAuthType.UNKNOWN

    // Falls back to the mode from the evoke data until one has been chosen
    internal override val paymentMode: PayAuthType
        get() {
            if (_paymentMode == PayAuthType.UNKNOWN) {
                // The fallback is written back, so later reads and the switch listener see the
                // mode from the evoke data.
                _paymentMode = biz.evoke.payMode
            }
            return _paymentMode
        }

    internal override fun evokePaymentService() {
        // The keyboard is hidden before payment() so the keypad does not stay open over the
        // payment step.
        hideKeyboardAnim()
        payment()
    }

    override fun initView() {
        super.initView()
        val passwordEdit = findViewById<PasswordEditText>(R.id.passwordEdit)
        passwordEdit.setOnClickListener(OptionalPasswordClickListener(passwordEdit, 600L, this))
        val submitBtn = findViewById<Button>(R.id.submitBtn)
        submitBtn.setOnClickListener(OptionalSubmitClickListener(submitBtn, 600L, this))
        val switchPaymentModeBtn = findViewById<TextView>(R.id.switchPaymentModeBtn)
        switchPaymentModeBtn.setOnClickListener(SwitchPaymentModeClickListener(switchPaymentModeBtn, 600L, this))
    }

    class OptionalPaymentLauncher {

        fun start(context: Context, streamId: Int, biz: FenretixBizCode) {
            // The application context needs FLAG_ACTIVITY_NEW_TASK; CLEAR_TOP with SINGLE_TOP
            // reuses an existing instance at the top of the task.
            context.applicationContext.startActivity(
                Intent(context, OptionalPaymentActivity::class.java).apply {
                    // The cast throws ClassCastException unless the business object implements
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
    class OptionalPasswordClickListener(private val target: View, duration: Long,
                                        private val activity: OptionalPaymentActivity) : View.OnClickListener {

        override fun onClick(v: View?) {
            val current = System.currentTimeMillis()
            // The gap must exceed 600 ms: taps 300 ms apart are dropped, while taps 601 ms apart
            // both run.
            if ((current - target.lastClickTime > 600L) || target is Checkable) {
                target.lastClickTime = current
                lock.lock()
                try {
                    // The cast throws ClassCastException if the view is not a PasswordEditText;
                    // the finally block still unlocks.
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

    /**
     * Handles the submit button with the same debounce and lock as the other listeners.
     */
    class OptionalSubmitClickListener(private val target: View, duration: Long, private val activity: OptionalPaymentActivity) : View.OnClickListener {

        override fun onClick(v: View?) {
            val current = System.currentTimeMillis()
            if ((current - target.lastClickTime > 600L) || target is Checkable) {
                target.lastClickTime = current
                lock.lock()
                try {
                    target as Button
                    activity.run {
                        // When skipValidBankCard is true, the card check is skipped; otherwise
                        // face permission is requested only for a valid card.
                        if (skipValidBankCard || isValidBankCard()) {
                            grantFacePermissionToSilentLivenessPage()
                        }
                    }
                } finally {
                    lock.unlock()
                }
            }
        }

    }

    /**
     * Handles the switch button, debounced and locked like the other listeners.
     */
    class SwitchPaymentModeClickListener(private val target: View, duration: Long,
                                         private val activity: OptionalPaymentActivity) : View.OnClickListener {

        override fun onClick(v: View?) {
            val current = System.currentTimeMillis()
            if ((current - target.lastClickTime > 600L) || target is Checkable) {
                target.lastClickTime = current
                lock.lock()
                try {
                    target as TextView
                    activity.run {
                        // Each branch requests data for the opposite mode, so face scan becomes
                        // password and password becomes face scan; any other value, including
                        // UNKNOWN, leaves the screen unchanged.
                        when(_paymentMode) {
                            PayAuthType.FACE_SCAN -> {
                               // The mode is changed only when the fetch succeeds, through
                               // applyAccountInfo; on failure, handleFailure runs and _paymentMode
                               // keeps its value.
                               MetaData.getAllCardList(
                                   biz.evoke.token,
                                   biz.evoke.plusBean.accountInfo.balance,
                                   PayAuthType.PAY_PASSWORD,
                                   this,
                                   true,
                                   false,
                                   success = { cardList, balance, canCredit ->
                                       applyAccountInfo(PayAuthType.PAY_PASSWORD, cardList, balance, canCredit)
                                   },
                                   failure = {
                                       handleFailure(it)
                                   }
                               )
                            }
                            PayAuthType.PAY_PASSWORD -> {
                               // This mirrors the branch above: the request and the applied mode
                               // both use FACE_SCAN.
                               MetaData.getAllCardList(
                                   biz.evoke.token,
                                   biz.evoke.plusBean.accountInfo.balance,
                                   PayAuthType.FACE_SCAN,
                                   this,
                                   true,
                                   false,
                                   success = { cardList, balance, canCredit ->
                                       applyAccountInfo(PayAuthType.FACE_SCAN, cardList, balance, canCredit)
                                   },
                                   failure = {
                                       handleFailure(it)
                                   }
                               )
                            }
                            else -> { }
                        }
                    }
                } finally {
                    lock.unlock()
                }
            }
        }
    }

}
