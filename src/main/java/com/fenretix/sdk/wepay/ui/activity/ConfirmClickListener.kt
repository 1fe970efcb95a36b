/*
 * Handles the confirm tap on the phone-authentication screen. A click must pass a time-based
 * debounce and then runs under the shared lock. For a credit card being bound, it first checks the
 * validity period and security code typed into the activity. It then calls fetchBindCardConfirm,
 * fetchAuthBindCardPhoneSms or handleFailure on the activity, depending on the check-password type
 * and the card's bind status.
 */
package com.fenretix.sdk.wepay.ui.activity

import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.Checkable

import com.fenretix.sdk.wepay.base.exception.BizFailure
import com.fenretix.sdk.wepay.base.extentions.lastClickTime
import com.fenretix.sdk.wepay.base.extentions.lock
import com.fenretix.sdk.wepay.base.extentions.showToast
import com.fenretix.sdk.wepay.core.biz.BindCardStatus
import com.fenretix.sdk.wepay.core.meta.CheckPasswordType

class ConfirmClickListener(
    private val targetView: View,
    private val intervalTime: Long,
    private val activity: AuthenticationPhoneActivity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val curTime = System.currentTimeMillis()
        // A click counts only if more than intervalTime ms have passed since the last accepted
        // click on targetView; a Checkable view always passes.
        if (curTime - targetView.lastClickTime > intervalTime || targetView is Checkable) {
            targetView.lastClickTime = curTime
            // Every early return after a validation toast still runs the finally block, so the
            // lock is released.
            lock.lock()
            try {
                val button = targetView as Button
                if (activity.allowBizAccessing) {
                    var validityPeriodYears = ""
                    var validityPeriodMonth = ""
                    var securityCode = ""
                    // Card fields are read only for a credit card in BIND_BANK_CARD; otherwise all
                    // three values stay empty.
                    if (activity.biz.evoke.plusBean.paymentInfo.isCreditCard && activity.biz.evoke.checkPwdType == CheckPasswordType.BIND_BANK_CARD) {
                        if (TextUtils.isEmpty(activity.validityPeriod)) {
                            activity.showToast("请输入有效期")
                            return
                        }
                        // With the slash dropped, at least four characters are needed: the first
                        // two are the month and the rest the year, e.g. "12/27" gives "1227",
                        // month "12", year "27".
                        val format = activity.validityPeriod.replace(
                            "/",
                            ""
                        )
                        if (format.length < 4) {
                            activity.showToast("有效期格式不正确")
                            return
                        }
                        validityPeriodYears =
                            format.substring(2)
                        validityPeriodMonth =
                            format.substring(0, 2)
                        securityCode = activity.securityCode
                        if (TextUtils.isEmpty(securityCode)) {
                            activity.showToast("请输入安全码")
                            return
                        }
                        if (securityCode.length < 3) {
                            activity.showToast("安全码格式不正确")
                            return
                        }
                    }
                    // The loading dialog and the disabled submit button are set before branching,
                    // so the failure branch at the end gets them as well.
                    activity.showLoadingDialog()
                    activity.setSubmitEnable(false)
                    // && binds tighter than ||, so this means BIND_BANK_CARD, or
                    // FORGET_PAYMENT_PASSWORD with an UNBIND card. The date is sent as month/year,
                    // or as an empty string when no card fields were read.
                    if (activity.biz.evoke.checkPwdType == CheckPasswordType.BIND_BANK_CARD ||
                        activity.biz.evoke.checkPwdType == CheckPasswordType.FORGET_PAYMENT_PASSWORD && activity.biz.evoke.plusBean.paymentInfo.bindCardStatus == BindCardStatus.UNBIND
                    ) {
                        activity.fetchBindCardConfirm(
                            activity.smsCode,
                            if (validityPeriodMonth.isEmpty()) "" else "$validityPeriodMonth/$validityPeriodYears",
                            securityCode
                        )
                    } else if (activity.biz.evoke.checkPwdType == CheckPasswordType.FORGET_PAYMENT_PASSWORD && activity.biz.evoke.plusBean.paymentInfo.bindCardStatus != BindCardStatus.UNBIND) {
                        activity.fetchAuthBindCardPhoneSms()
                    }else {
                        // Any other check-password type is reported as a failure carrying the biz
                        // code and the type.
                        activity.handleFailure(
                            failure = BizFailure.NotFoundCheckPasswordType(
                                activity.biz.code,
                                "Not Found Check Password Type, type = ${activity.biz.evoke.checkPwdType}"
                            )
                        )
                    }
                }
            } finally {
                lock.unlock()
            }
        }
    }
}
