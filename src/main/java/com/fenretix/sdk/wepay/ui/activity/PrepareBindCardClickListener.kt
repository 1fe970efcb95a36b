/*
 * Handles the tap that prepares a card binding on the phone-authentication screen. It is debounced
 * by time and runs under the shared lock, like the confirm tap. For BIND_BANK_CARD it sends a
 * bind-card pre-order through wePayAPI. On success it disables submit, starts the SMS button
 * countdown, writes bindCardId, kaptchaId and the card kind back to the activity's stream, and
 * shows the credit fields for a credit card. A failed request goes to handleFailure, and any other
 * reply is shown in a dialog, while every other check-password type goes straight to
 * fetchBindCardSms.
 */
package com.fenretix.sdk.wepay.ui.activity

import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.Checkable

import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.base.extentions.fetchAndUseSuspend
import com.fenretix.sdk.wepay.base.extentions.lastClickTime
import com.fenretix.sdk.wepay.base.extentions.lock
import com.fenretix.sdk.wepay.core.meta.CheckPasswordType
import com.fenretix.sdk.wepay.core.meta.MetaData
import com.fenretix.sdk.wepay.domain.bean.BindCardSubmit
import com.fenretix.sdk.wepay.domain.bean.CardType
import com.fenretix.sdk.wepay.domain.bean.MerchantStatus
import com.fenretix.sdk.wepay.ui.view.dialog.Alert2ChooseDialog
import com.fenretix.tracker.UserBehaviorTrackService

class PrepareBindCardClickListener(
    private val targetView: View,
    private val intervalTime: Long,
    private val activity: AuthenticationPhoneActivity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val curTime = System.currentTimeMillis()
        // More than intervalTime ms must have passed since the last accepted click, unless the
        // view is Checkable.
        if (curTime - targetView.lastClickTime > intervalTime || targetView is Checkable) {
            targetView.lastClickTime = curTime
            lock.lock()
            try {
                val targetView = this.targetView as Button
                // The loading dialog is shown before branching; the success and dialog paths below
                // hide it themselves.
                activity.showLoadingDialog()
                if (activity.biz.evoke.checkPwdType == CheckPasswordType.BIND_BANK_CARD) {
                    UserBehaviorTrackService.point(
                        activity.biz.code.name,
                        "准备发起绑卡预下单请求"
                    )
                    // The first block makes the API call, and the second folds its result: the
                    // left value is a failure, the right value is the server reply.
                    activity.fetchAndUseSuspend({
                        // timestamp is the current epoch time in milliseconds as text, uniqueSign
                        // is the device's ANDROID_ID from Settings.Secure, and allowCredit is sent
                        // in its string form.
                        activity.wePayAPI.bindCardSubmit(
                            //用于提交给服务器
                            BindCardSubmit(
                                mobile = activity.biz.evoke.plusBean.paymentInfo.bindCardPhone,
                                bankCardNumber = activity.biz.evoke.plusBean.paymentInfo.bindCardBankNumber,
                                timestamp = System.currentTimeMillis().toString(),
                                uniqueSign = Settings.Secure.getString(
                                    activity.applicationContext.contentResolver,
                                    Settings.Secure.ANDROID_ID
                                ),
                                allowCredit = activity.biz.evoke.plusBean.paymentInfo.allowCredit.toString()
                            )
                        )
                    }, {
                        it.fold(
                            {
                                UserBehaviorTrackService.point(
                                    activity.biz.code.name,
                                    "绑卡预下单请求失败", null, null, mutableMapOf("cause" to it.cause)
                                )
                                activity.handleFailure(it)
                            },
                            { it ->
                                if (it.status == MerchantStatus.SUCCESS && MerchantStatus.PROCESS == it.bindStatus) {
                                    // Reached only when status is SUCCESS and bindStatus is
                                    // PROCESS; any other pair goes to the dialog branch.
                                    UserBehaviorTrackService.point(
                                        activity.biz.code.name,
                                        "绑卡预下单请求成功"
                                    )
                                    activity.setSubmitEnable(false)
                                    activity.hideLoadingDialog()
                                    // The SMS button shows "60s" and stays disabled,
                                    // autoFetchSmsCode is set, and an empty message 59 is posted
                                    // to countdownHandler with a 1000 ms delay.
                                    activity.findViewById<Button>(R.id.fetchSmsCode).text = "60s"
                                    activity.findViewById<Button>(R.id.fetchSmsCode).isEnabled = false
                                    activity.autoFetchSmsCode = true
                                    activity.countdownHandler.sendEmptyMessageDelayed(59, 1000)
                                    // Keeps the returned bindCardId and kaptchaId in paymentInfo, and
                                    // whether the card is a credit card. The copies leave every other
                                    // field unchanged.
                                    MetaData.dispatchToStream(
                                        activity.streamId,
                                        activity.biz,
                                        activity.biz.evoke.copy(
                                            plusBean = activity.biz.evoke.plusBean.copy(
                                                paymentInfo = activity.biz.evoke.plusBean.paymentInfo.copy(
                                                    bindCardId = it.bindCardId,
                                                    kaptchaId = it.kaptchaId,
                                                    isCreditCard = it.cardType == CardType.CREDIT_CARD
                                                )
                                            )
                                        )
                                    )
                                    // A credit card also asks for its validity and security code.
                                    if (it.cardType == CardType.CREDIT_CARD) {
                                        activity.showCreditUI()
                                    }
                                } else {
                                    // Any reply other than SUCCESS with PROCESS is tracked with
                                    // both status values and the cause. The cause is then shown in
                                    // an Alert2ChooseDialog, with an empty first button label, and
                                    // the dialog is kept in activity.dialog.
                                    UserBehaviorTrackService.point(
                                        activity.biz.code.name,
                                        "绑卡预下单请求失败",
                                        mutableMapOf(
                                            "status" to it.status,
                                            "bindStatus" to it.bindStatus
                                        ),
                                        null,
                                        mutableMapOf(
                                            "cause" to it.cause
                                        )
                                    )
                                    activity.hideLoadingDialog()
                                    activity.dialog = Alert2ChooseDialog()
                                    activity.dialog?.showMessage(
                                        activity,
                                        it.cause,
                                        "", "确定"
                                    )
                                }
                            }
                        )
                    })
                } else {
                    // Other types skip the pre-order and request the SMS directly as a first send,
                    // not a resend, while the loading dialog is already showing.
                    activity.fetchBindCardSms(isResendModel = false)
                }
            } finally {
                // Released on every exit from the try, including an exception.
                lock.unlock()
            }
        }
    }
}
