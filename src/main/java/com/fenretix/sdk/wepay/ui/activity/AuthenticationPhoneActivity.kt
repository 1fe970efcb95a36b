/*
 * Runs the phone-verification step of a payment flow. It shows the masked bound-card phone, gets
 * an SMS code sent, and collects that code, plus a validity date and security code for a credit
 * card. The network calls send the SMS, confirm a pre-ordered card with the code, or verify the
 * bound-card phone by SMS. A confirmation may open a bank web page, and its return counts as
 * success. Every field change updates smsCode, validityPeriod or securityCode and calls
 * checkSubmitEnabled, which styles the next button through setSubmitEnable. UIHandler drives the
 * resend countdown, and results go back through handleBizResultListener.
 */
package com.fenretix.sdk.wepay.ui.activity

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Message
import android.os.Parcelable
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.text.Editable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.fenretix.sdk.wepay.base.extentions.elif
import com.fenretix.sdk.wepay.base.extentions.empty
import com.fenretix.sdk.wepay.base.extentions.fetchAndUseSuspend
import com.fenretix.sdk.wepay.base.extentions.showToast
import com.fenretix.sdk.wepay.base.exception.BizFailure
import com.fenretix.sdk.wepay.core.biz.BindCardStatus
import com.fenretix.sdk.wepay.core.meta.CheckPasswordType
import com.fenretix.sdk.wepay.core.meta.FenretixBizCode
import com.fenretix.sdk.wepay.domain.bean.BindSendSms
import com.fenretix.sdk.wepay.domain.bean.MerchantStatus
import com.fenretix.sdk.wepay.platform.TextWatcherAdapter
import com.fenretix.sdk.wepay.ui.base.SupportBarUI
import com.fenretix.sdk.wepay.ui.textwatcher.DateTextWatcher
import com.fenretix.sdk.wepay.ui.view.ClearEditTextView
import com.fenretix.sdk.wepay.ui.view.dialog.Alert2ChooseDialog
import com.fenretix.tracker.UserBehaviorTrackService
import com.fenretix.sdk.wepay.R
import java.lang.ref.Reference
import java.lang.ref.SoftReference
import kotlin.jvm.internal.Ref
import app.biz.page.BizRequest

class AuthenticationPhoneActivity : SupportBarUI() {

    /**
     * 短信验证码
     */
    internal var smsCode: String = ""
    /**
     * Credit-card validity as it reads after formatDate, for example "12/25"; blank input is kept
     * as String.empty().
     */
    internal var validityPeriod: String = ""
    /**
     * Credit-card security code; checkSubmitEnabled requires it only when paymentInfo.isCreditCard
     * is true.
     */
    internal var securityCode: String = ""

    // The SMS countdown of the fetch button
    internal val countdownHandler = UIHandler(SoftReference(this))
    /**
     * Holds the latest failure dialog so onDestroy can dismiss it; each showFailureDialog call
     * replaces it.
     */
    internal var dialog: Alert2ChooseDialog? = null

    /**
     * Set only by startCountdown and never reset in this class, so once a code has been sent,
     * submit depends only on the inputs.
     */
    internal var autoFetchSmsCode: Boolean = false

    /**
     * Binding a card, or resetting the password with no bound card, goes through the card's
     * pre-order and confirm; other flows verify the phone by SMS.
     */
    internal val bindCardMode: Boolean
        get() = biz.evoke.checkPwdType == CheckPasswordType.BIND_BANK_CARD ||
                (biz.evoke.checkPwdType == CheckPasswordType.FORGET_PAYMENT_PASSWORD && biz.evoke.plusBean.paymentInfo.bindCardStatus == BindCardStatus.UNBIND)

    /**
     * Accepts the request only when biz, evoke, plusBean and paymentInfo are all non-null; the
     * rest of this class reads biz.evoke.plusBean.paymentInfo directly, with no null checks.
     */
    override fun checkBizEvokeBO(biz: BizRequest?): Boolean {
        if (biz?.evoke?.plusBean?.paymentInfo != null) {
            return true
        }
        return false
    }

    override fun setContentView() {

        setContentView(R.layout.wbx_sdk_activity_authentication_phone)

        // Keeps the first three and last four characters of the phone, so "13812345678" shows as
        // "138****5678"; a phone of four characters or fewer leaves the label as laid out.
        biz.evoke.plusBean.paymentInfo.bindCardPhone.let {
            if (!TextUtils.isEmpty(it) && it.length > 4) {
                findViewById<TextView>(R.id.mobile).apply {
                    text = "接收验证码:" + it.substring(0, 3) + "****" + it.substring(
                        it.length - 4,
                        it.length
                    )
                }
            }
        }
        // Submit starts disabled; after this, only checkSubmitEnabled turns it on.
        setSubmitEnable(false)
        // Binding a card, or resetting the password with no bound card, places the card's
        // pre-order right away, which sends the SMS. Other flows wait for the user to tap the
        // fetch button.
        findViewById<Button>(R.id.fetchSmsCode).let {
            it.setOnClickListener(PrepareBindCardClickListener(it, 600, this))
            if (bindCardMode) it.performClick() else it.isEnabled = true
        }
        // Credit cards also show the validity and security-code fields, which checkSubmitEnabled
        // then requires.
        if (biz.evoke.plusBean.paymentInfo.isCreditCard) {
            showCreditUI()
        }

        findViewById<ClearEditTextView>(R.id.webox_edit_authentication_msg).apply {
            addTextChangedListener(object : TextWatcherAdapter() {
                override fun afterTextChanged(sequence: Editable?) {
                    // Null, empty or whitespace-only input is stored as String.empty(), so
                    // checkSubmitEnabled treats it as missing.
                    smsCode = sequence.let { if (it.isNullOrBlank()) null else it }?.toString() ?: String.empty()
                    checkSubmitEnabled()
                }
            })
        }
        findViewById<ClearEditTextView>(R.id.webox_edit_authentication_period_of_validity).apply {
            addTextChangedListener(object : TextWatcherAdapter() {
                override fun afterTextChanged(sequence: Editable?) {
                    sequence?.let {
                        // Rewrites the field; the setText inside re-enters this listener, and that
                        // nested call only clears the formatting flag before recording the
                        // formatted text below.
                        formatDate(findViewById(R.id.webox_edit_authentication_period_of_validity), it)
                    }
                    validityPeriod = sequence.let { if (it.isNullOrBlank()) null else it }?.toString() ?: String.empty()
                    checkSubmitEnabled()
                }
            })
        }
        findViewById<ClearEditTextView>(R.id.webox_edit_authentication_security_code).apply {
            addTextChangedListener(object : TextWatcherAdapter() {
                override fun afterTextChanged(sequence: Editable?) {
                    securityCode = sequence.let { if (it.isNullOrBlank()) null else it }?.toString() ?: String.empty()
                    checkSubmitEnabled()
                }
            })
        }
    }

    /**
     * Guards formatDate against its own setText: it is true only from the outer call's start until
     * the nested callback that this setText triggers.
     */
    private var formatting = false

    /**
     * Trims leading and trailing characters whose code is at most '/', such as spaces, punctuation
     * and the slash itself. It removes any remaining slashes and reinserts one after the second
     * character, then puts the cursor at the end. So "1225" gives "12/25", "12/" gives "12" and
     * "1/2" gives "12". Any exception is printed and the text is left as it was.
     */
    private fun formatDate(editText: EditText, s: Editable) {
        try {
            if (!formatting) {
                formatting = true
                val input =  s.toString()
                // 获取首低位的两指针
                var startIndex = 0
                var endIndex = input.length - 1
                var isMeetChar = false

                // 去掉首尾不大于'/'的字符
                while (startIndex <= endIndex) {
                    var currentChar: Char
                    currentChar = if (!isMeetChar) {
                        input[startIndex]
                    } else {
                        input[endIndex]
                    }
                    val isNotCharOrNum = currentChar <= '/'
                    if (!isMeetChar) {
                        if (!isNotCharOrNum) {
                            isMeetChar = true
                        } else {
                            startIndex++
                        }
                    } else {
                        if (!isNotCharOrNum) {
                            break
                        } else {
                            endIndex--
                        }
                    }
                }
                val dateDigits = input.subSequence(startIndex, endIndex + 1).toString().replace("/", "")
                val len = dateDigits.length
                val sb = StringBuilder()
                for (i in 0 until len) {
                    sb.append(dateDigits[i])
                    // A slash follows the second digit only when a third digit follows, so
                    // deleting back to two digits also drops the slash.
                    if (i == 1 && i != len - 1) {
                        sb.append("/")
                    }
                }
                val index = sb.length
                editText.setText(sb.toString())
                editText.setSelection(index)
            } else {
                // This is the nested call from the setText above; resetting the flag lets the next
                // user edit be formatted.
                formatting = false
            }
        } catch (e: java.lang.Exception) {
            print("${e.message}")
        }
    }

    /**
     * Sends the SMS code to the phone; the answer's captcha id is kept in the stream and the
     * countdown starts (FetchBindCardSmsCallback).
     */
    internal fun fetchBindCardSms(isResendModel: Boolean) {
        // Shows the loading dialog before the request; the lambda handed to
        // FetchBindCardSmsCallback starts a 60-second countdown.
        UserBehaviorTrackService.point(biz.code.name, "准备发起绑卡记录手机认证请求")
        showLoadingDialog()
        fetchAndUseSuspend({
            wePayAPI.sendBindCardPhoneSms(
                BindSendSms(biz.evoke.plusBean.paymentInfo.bindCardPhone)
            )
        }, FetchBindCardSmsCallback(this) { startCountdown(60) })
    }

    /**
     * Disables the fetch button for the given seconds; submit may be enabled from now on.
     */
    internal fun startCountdown(seconds: Int) {
        // This flag is the only thing that lets submit become enabled, so submit stays off until a
        // code has been sent.
        autoFetchSmsCode = true
        // Stays disabled until UIHandler re-enables it when the count reaches zero.
        findViewById<Button>(R.id.fetchSmsCode).isEnabled = false
        // The message's what field carries the seconds remaining.
        countdownHandler.sendEmptyMessage(seconds)
    }

    /**
     * The phone of a bound card is verified by SMS; success ends this step.
     */
    internal fun fetchAuthBindCardPhoneSms() {
        // The loading dialog is hidden on every outcome, before the result is examined.
        UserBehaviorTrackService.point(biz.code.name, "准备发起绑卡记录手机短信验证码认证请求")
        fetchAndUseSuspend({
            wePayAPI.authBindCardPhoneSms(
                BindSendSms(biz.evoke.plusBean.paymentInfo.bindCardPhone)
            )
        }) { result ->
            hideLoadingDialog()
            result.onSuccess {
                // Success needs both status and authStatus to be SUCCESS; anything else shows
                // it.cause in a dialog.
                if (MerchantStatus.SUCCESS == it.status && MerchantStatus.SUCCESS == it.authStatus) {
                    UserBehaviorTrackService.point(biz.code.name, "绑卡记录手机短信验证码认证成功")
                    handleBizResultListener?.onSuccess()
                } else {
                    showFailureDialog(it.cause)
                }
            }.onFailure {
                // A failed call only shows a toast; re-checking submit restores the button state
                // from the current inputs so the user can retry.
                showToast(R.string.wbx_sdk_tip_response_exception, Toast.LENGTH_SHORT)
                checkSubmitEnabled()
            }
        }
    }

    /**
     * Confirms the pre-ordered card with the SMS code (and, for a credit card, its validity
     * "MM/YY" and security code). A card whose bank asks for its own page opens that page.
     */
    internal fun fetchBindCardConfirm(smsCode: String, validityPeriod: String, securityCode: String) {
        UserBehaviorTrackService.point(biz.code.name, "准备发起绑卡确认请求")
        fetchAndUseSuspend({
            wePayAPI.bindCardConfirm(smsCode, validityPeriod, securityCode)
        }) { result ->
            hideLoadingDialog()
            result.onSuccess {
                if (MerchantStatus.SUCCESS == it.status) {
                    UserBehaviorTrackService.point(biz.code.name, "绑卡确认请求成功")
                    // Opens the bank's page only when needRedirect reads as true and the URL is
                    // not blank; the reply comes back in onActivityResult under
                    // BIND_CARD_WEB_REQUEST_CODE.
                    if (it.needRedirect.toBoolean() && it.bindCardRedirectUrl.isNotBlank()) {
                        startActivityForResult(
                            Intent(this, BindCardWebActivity::class.java).putExtra("url", it.bindCardRedirectUrl), BIND_CARD_WEB_REQUEST_CODE
                        )
                    } else {
                        handleBizResultListener?.onSuccess()
                    }
                } else {
                    // Tracks the failure together with its cause before showing that cause to the
                    // user.
                    UserBehaviorTrackService.point(biz.code.name, "绑卡确认请求失败", null, null, mutableMapOf("cause" to it.cause))
                    showFailureDialog(it.cause)
                }
            }.onFailure {
                showToast(R.string.wbx_sdk_tip_response_exception, Toast.LENGTH_SHORT)
                checkSubmitEnabled()
            }
        }
    }

    // The binding is reported once the bank's own page closes.
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Success is reported for this request code whatever resultCode the page returns.
        if (requestCode == BIND_CARD_WEB_REQUEST_CODE) {
            handleBizResultListener?.onSuccess()
        }
    }

    private fun showFailureDialog(cause: String) {
        // Re-evaluates submit so the button reflects the current inputs while the cause is shown.
        checkSubmitEnabled()
        dialog = Alert2ChooseDialog()
        dialog?.showMessage(this, cause, "", "确定")
    }

    override fun onDestroy() {
        super.onDestroy()
        dialog?.dismiss()
        // Stops pending countdown ticks and drops the handler's reference to this activity.
        countdownHandler.onDestroy()
    }

    /**
     * A credit card also asks for its validity and security code.
     */
    internal fun showCreditUI() {
        // The security-code layout being visible marks the credit UI as set up, so repeated calls
        // attach no second date watcher or click listeners.
        if (findViewById<RelativeLayout>(R.id.layout_security_code).visibility == View.VISIBLE) {
            return
        }
        findViewById<TextView>(R.id.tv_credit_card).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.layout_period_of_validity).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.layout_security_code).visibility = View.VISIBLE
        initCreditUI()
    }

    private fun initCreditUI() {
        DateTextWatcher().setEditText(findViewById<ClearEditTextView>(R.id.webox_edit_authentication_period_of_validity))
        findViewById<ImageView>(R.id.ic_period_of_validity_tip).let {
            it.setOnClickListener(CreditValidityClickListener(it, 600, this))
        }
        findViewById<ImageView>(R.id.ic_security_code_tip).let {
            it.setOnClickListener(CreditSafetyCodeClickListener(it, 600, this))
        }
    }

    internal fun showTipDialog(title: String, tip: String, imgRes: Int) {
        // The dialog is shown first, then its window is styled and its content is replaced by the
        // tip layout; the views below are looked up in that window.
        val alertDialog = AlertDialog.Builder(this).create()
        alertDialog.show()
        val window = alertDialog.window
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        // 动画
        window?.setWindowAnimations(R.style.WbxSdkBottomAnimDialogStyle)
        window?.setGravity(Gravity.CENTER)
        window?.setContentView(View.inflate(this, R.layout.wbx_sdk_dialog_credit_cvv_tip, null))
        //设置是否可以取消
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.setCancelable(false)

        val titleText = window?.findViewById<View>(R.id.dialog_title) as TextView
        titleText.text = title
        val tipText = window?.findViewById<View>(R.id.dialog_tip) as TextView
        tipText.text = tip
        val dialogImg = window?.findViewById<View>(R.id.dialog_img) as ImageView
        dialogImg.setImageResource(imgRes)
        val button = window!!.findViewById<Button>(R.id.dialog_btn)
        // Needs buttonDecoration to be set, because the tip button copies its background and text
        // color.
        button.background = buttonDecoration!!.background
        button.setTextColor(buttonDecoration!!.textColor)
        // The dialog reaches ShowTipDialogClickListener wrapped in a Ref.ObjectRef.
        button.setOnClickListener(ShowTipDialogClickListener(button, 600, Ref.ObjectRef<AlertDialog>().also {
            it.element = alertDialog
        }))
    }

    /**
     * Submit needs a sent code (autoFetchSmsCode) and a non-blank SMS code, plus a non-blank
     * validity and security code for a credit card. For example, a credit card with code "123456",
     * validity "12/25" and an empty security code stays disabled.
     */
    fun checkSubmitEnabled() {
        val periodOfValidity = biz.evoke.plusBean.paymentInfo.isCreditCard
        setSubmitEnable(autoFetchSmsCode && !smsCode.isBlank() && (!periodOfValidity || (periodOfValidity &&
                !validityPeriod.isBlank() && !securityCode.isBlank())))
    }


    internal fun setSubmitEnable(enable: Boolean) {
        findViewById<Button>(R.id.webox_btn_authentication_next).apply {
            isEnabled = enable
        }

        findViewById<Button>(R.id.webox_btn_authentication_next).apply {
            // When enabled, the button takes the decoration background, so buttonDecoration must
            // be non-null; when disabled, it uses the flat btnNoClick color.
            background = enable.elif<Drawable>({
                buttonDecoration!!.background
            }, {
                ColorDrawable(ContextCompat.getColor(this@AuthenticationPhoneActivity, R.color.btnNoClick))
            })
        }
        findViewById<Button>(R.id.webox_btn_authentication_next).apply {
            setTextColor(
                enable.elif<ColorStateList>(
                    {
                        buttonDecoration!!.textColor
                    },
                    {
                        // Disabled text uses the decoration list's color for the not-enabled
                        // state. It falls back to opaque white when no state matches, or to
                        // R.color.white when there is no decoration or text color.
                        ColorStateList.valueOf(
                            buttonDecoration?.textColor?.getColorForState(
                                intArrayOf(-android.R.attr.state_enabled),
                                0xffffffff.toInt()
                            ) ?: ContextCompat.getColor(this@AuthenticationPhoneActivity, R.color.white)
                        )
                    }
                )
            )
        }
    }

    companion object {
        /**
         * Request code of the bank web page that fetchBindCardConfirm starts.
         */
        private const val BIND_CARD_WEB_REQUEST_CODE = 3114

        /**
         * Starts this screen from any Context. FLAG_ACTIVITY_NEW_TASK lets a non-activity context
         * start it, and CLEAR_TOP with SINGLE_TOP reuses an existing instance, clearing the
         * activities above it, instead of stacking another.
         */
        fun goCheckSMSPage(context: Context, streamId: Int, biz: FenretixBizCode) {
            context.startActivity(Intent(context, AuthenticationPhoneActivity::class.java).apply {
                putExtra("KEY_BIZ", biz as Parcelable)
                putExtra("KEY_STREAM_ID", streamId)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
            })
        }
    }

    /**
     * Does not call super, so back never finishes the activity here; it reports a user cancel
     * wrapped in FinishBizAndBackPrevBizFailure, and does nothing when no listener is set.
     */
    override fun onBackPressed() {
        handleBizResultListener?.let { resultListener ->
            val backFailure = BizFailure.UserHandlerCancel(biz.code, "用户取消了")
            resultListener.onFailure(BizFailure.FinishBizAndBackPrevBizFailure(backFailure))
        }
    }

    override fun initActionBar() {
        super.initActionBar()
        findViewById<TextView>(R.id.webox_toolbar_name).apply {
            text = getString(R.string.wbx_sdk_title_verify_phone_number)
        }

        // The next button gets its click handling here, while setContentView and
        // checkSubmitEnabled control whether it is enabled.
        findViewById<Button>(R.id.webox_btn_authentication_next).let {
            it.setOnClickListener(ConfirmClickListener(it, 600, this))
        }
    }

    override val enableBizProtection: Boolean
        get() = true

    /**
     * Counts down with one message per second, where each message's what holds the seconds left.
     * The no-argument Handler uses the looper of the thread that constructs the activity. It
     * reaches the activity only through the reference, so ticks after it is cleared change no
     * views.
     */
    class UIHandler(val refTarget: Reference<AuthenticationPhoneActivity>): Handler() {
        override fun handleMessage(msg: Message) {
            val second = msg.what
            if (second > 0) {
                refTarget.get()?.findViewById<Button?>(R.id.fetchSmsCode)?.apply {
                    text = "${second}s"
                }
                // Schedules the next tick even when the reference is empty, until onDestroy
                // removes pending ticks. startCountdown(60) shows "60s" down to "1s", and the zero
                // message arrives about 60 seconds later.
                sendEmptyMessageDelayed(second - 1, 1000)
            } else {
                // At zero, restores the resend label, text color and enabled state of the fetch
                // button, then re-checks submit.
                refTarget.get()?.apply {
                    findViewById<Button?>(R.id.fetchSmsCode)?.apply {
                        text = refTarget.get()?.getString(R.string.wbx_sdk_send_kaptcha_again)
                    }
                }
                refTarget.get()?.findViewById<Button?>(R.id.fetchSmsCode)?.setTextColor(
                    Color.parseColor("#1494fc")
                )
                refTarget.get()?.findViewById<Button?>(R.id.fetchSmsCode)?.isEnabled = true

                refTarget.get()?.checkSubmitEnabled()
            }
        }

        fun onDestroy() {
            // A null token removes every pending tick.
            removeCallbacksAndMessages(null)
            refTarget.clear()
        }
    }
}
