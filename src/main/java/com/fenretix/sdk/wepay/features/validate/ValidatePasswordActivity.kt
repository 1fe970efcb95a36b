package com.fenretix.sdk.wepay.features.validate

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.widget.Button
import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.base.extentions.fetchAndUseSuspend
import com.fenretix.sdk.wepay.base.extentions.singleClick
import com.fenretix.sdk.wepay.core.meta.FenretixBizCode
import com.fenretix.sdk.wepay.domain.bean.CheckPwdResultBean
import com.fenretix.sdk.wepay.domain.bean.PaymentResultBean
import com.fenretix.sdk.wepay.domain.bean.ValidatePassword
import com.fenretix.sdk.wepay.interfaces.WalletPay
import com.fenretix.sdk.wepay.net.bean.PayAuthType
import com.fenretix.sdk.wepay.net.bean.Status
import com.fenretix.sdk.wepay.platform.PaymentActivity
import com.fenretix.sdk.wepay.platform.PaymentFailureHandler
import com.fenretix.sdk.wepay.platform.PaymentPointStep
import com.fenretix.sdk.wepay.platform.PaymentResultHandler
import com.fenretix.sdk.wepay.platform.PaymentUI
import com.fenretix.sdk.wepay.ui.view.keyboard.PasswordEditText
import com.fenretix.tracker.UserBehaviorTrackService

/**
 * 确认密码: the payment sheet without a payment. The password (or face) is checked by the gateway
 * for the merchant's token, and the answer is settled as a payment result is: success reports to
 * the listener and closes, a wrong password offers retry or forget password.
 */
class ValidatePasswordActivity : PaymentUI() {

    companion object {
        /**
         * Started with the application context, so FLAG_ACTIVITY_NEW_TASK is required, as for the
         * payment pages.
         */
        fun goValidatePasswordPage(context: Context, streamId: Int, biz: FenretixBizCode) {
            context.applicationContext.startActivity(
                Intent(context, ValidatePasswordActivity::class.java).apply {
                    putExtra("KEY_BIZ", biz as Parcelable)
                    putExtra("KEY_STREAM_ID", streamId)
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                            Intent.FLAG_ACTIVITY_SINGLE_TOP or
                            Intent.FLAG_ACTIVITY_NEW_TASK
                }
            )
        }
    }

    // The host's default (WalletPay.setDefaultValidatePasswordType), password unless changed
    internal override val paymentMode: PayAuthType
        get() = WalletPay.currentDefaultValidatePasswordType

    // Nothing is paid, so no card has to be chosen.
    override val skipValidBankCard: Boolean
        get() = true

    override fun initView() {
        super.initView()
        findViewById<PasswordEditText>(R.id.passwordEdit).singleClick(600) { showKeyboardAnim() }
        findViewById<Button>(R.id.submitBtn).singleClick(600) { grantFacePermissionToSilentLivenessPage() }
    }

    internal override fun evokePaymentService() {
        hideKeyboardAnim()
        val secret = biz.evoke.plusBean.paymentInfo.password
        // ordinals 0 and 1 check the password, 2 and 3 the face picture
        val face = paymentMode.ordinal == PaymentActivity.SILENT_SELECT || paymentMode.ordinal == PaymentActivity.FORCE_LIVENESS
        val request = ValidatePassword(
            token = biz.evoke.token,
            payPassWord = if (face) "" else secret,
            authType = if (face) PayAuthType.FACE_SCAN.name else PayAuthType.PAY_PASSWORD.name,
            facePhoto = if (face) secret else ""
        )
        val step = PaymentPointStep(this, "发起确认密码请求")
        UserBehaviorTrackService.point(biz.code.name, "准备${step.pointLabel}")
        handlerLoading(true)
        fetchAndUseSuspend({ wePayAPI.validateForMerchant(request) }) { result ->
            handlerLoading(false)
            result.fold(PaymentFailureHandler(step)) { bean: CheckPwdResultBean ->
                PaymentResultHandler(step).invoke(bean.toPaymentResult())
            }
        }
    }

    /**
     * The check's answer in the form of a payment answer: its order status is the business
     * status, so the payment handler settles it the same way.
     */
    private fun CheckPwdResultBean.toPaymentResult() = PaymentResultBean(
        status = orderStatus,
        code = code,
        errorMessage = "",
        cause = cause,
        resultStatus = runCatching { Status.valueOf(orderStatus.name) }.getOrDefault(Status.UNKNOWN),
        errorCount = errorCount.toIntOrNull() ?: 0
    )
}
