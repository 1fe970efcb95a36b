/*
 * Turns a payment result into a UI reaction by switching on result.code. The four listed error
 * codes each record a '<pointLabel>失败' tracking point with the code and cause, then show a dialog:
 * a face-scan retry, a one-button notice, a wrong-password choice or a no-card choice. The notice,
 * wrong-password and no-card dialogs are stored in payment.ui.alert2ChooseDialog, and their button
 * listeners relaunch the payment activity that matches paymentMode, restore the password or face
 * step, start find-password, or open add-card. Any other code counts as a success at the tracking
 * level, and result.status then decides whether the listener hears cancel, success with finish, or
 * an unknown failure.
 */
package com.fenretix.sdk.wepay.platform

import com.fenretix.sdk.wepay.base.exception.BizFailure
import com.fenretix.sdk.wepay.base.exception.ErrorCode
import com.fenretix.sdk.wepay.core.meta.CheckPasswordType
import com.fenretix.sdk.wepay.core.meta.Evoke
import com.fenretix.sdk.wepay.domain.bean.MerchantStatus
import com.fenretix.sdk.wepay.domain.bean.PaymentResultBean
import com.fenretix.sdk.wepay.features.payment.ForcePasswordPaymentActivity
import com.fenretix.sdk.wepay.features.payment.ForceScanFacePaymentActivity
import com.fenretix.sdk.wepay.features.payment.OptionalPaymentActivity
import com.fenretix.sdk.wepay.net.bean.PayAuthType
import com.fenretix.sdk.wepay.ui.view.dialog.Alert2ChooseDialog
import com.fenretix.tracker.UserBehaviorTrackService
import app.biz.page.BizRequest
import app.biz.page.FindPasswordStream
import app.biz.page.HideApiService
import app.biz.page.ServiceRegistry
import app.biz.page.StatusFailureCallback
import app.biz.page.copy

/**
 * 根据支付结果码分别处理
 */
class PaymentResultHandler(private val payment: PaymentPointStep) : (PaymentResultBean) -> Unit? {
    /**
     * Loading is switched off first, for every code, before any branch shows a dialog, notifies
     * the listener or finishes the screen.
     */
    override fun invoke(result: PaymentResultBean): Unit? {
        payment.ui.handlerLoading(false)
        return when (result.code) {
            // Records the tracking point, then shows the try-again scan-face dialog with
            // result.cause as its message.
            ErrorCode.EJ0000312 -> {
                UserBehaviorTrackService.point(
                    payment.ui.biz.code.name,
                    "${payment.pointLabel}失败",
                    null,
                    null,
                    mutableMapOf("code" to "EJ0000312", "cause" to result.cause)
                )
                //人脸识别 比对失败
                payment.ui.showTryAgainScanFaceDialog(
                    "抱歉，没有认出你来",
                    result.cause
                )
            }

            // Shows a notice with result.cause; confirming sends the user back to the payment
            // activity that matches the current paymentMode.
            ErrorCode.EJ0000120 -> {
                UserBehaviorTrackService.point(
                    payment.ui.biz.code.name,
                    "${payment.pointLabel}失败",
                    null,
                    null,
                    mutableMapOf("code" to "EJ0000120", "cause" to result.cause)
                )

                with(payment.ui) {
                    // The new dialog is stored on the UI, overwriting any earlier reference held
                    // in alert2ChooseDialog.
                    alert2ChooseDialog = Alert2ChooseDialog()
                    alert2ChooseDialog?.run {
                        // The first button label is empty and the second is '确定'; in this branch
                        // only the confirm listener is attached.
                        showMessage(payment.ui, result.cause, "", "确定")
                        setOnConfirmClickListener(object :
                            Alert2ChooseDialog.OnConfirmClickListener {
                            override fun confirm(message: String?) {
                                payment.ui.run {
                                    // 业务交互框 点击后，直接返回到 继续支付的
                                    when (paymentMode.ordinal) {
                                        // paymentMode.ordinal is compared with PaymentActivity's
                                        // int constants, so those constants must match the enum
                                        // order; an ordinal that matches none of the four launches
                                        // nothing.
                                        PaymentActivity.FORCE_LIVENESS -> {
                                            // Each launcher receives the UI as context plus the
                                            // current streamId and business code.
                                            ForceScanFacePaymentActivity.launcher.start(
                                                this@PaymentResultHandler.payment.ui,
                                                streamId,
                                                biz.code
                                            )
                                        }
                                        PaymentActivity.FORCE_PASSWORD -> {
                                            ForcePasswordPaymentActivity.launcher.start(
                                                this@PaymentResultHandler.payment.ui,
                                                streamId,
                                                biz.code
                                            )
                                        }
                                        PaymentActivity.SILENT_SELECT,
                                        PaymentActivity.FORCE_SELECT -> {
                                            OptionalPaymentActivity.launcher.start(
                                                this@PaymentResultHandler.payment.ui,
                                                streamId,
                                                biz.code
                                            )
                                        }
                                    }
                                }
                            }

                        })
                    }
                }
            }
            // Wrong password: the tracking point is recorded first, then a two-button dialog is
            // built.
            ErrorCode.EJ0000302 -> {
                //密码错误，给用户两个选项，一个重试，一个忘记密码
                UserBehaviorTrackService.point(
                    payment.ui.biz.code.name,
                    "${payment.pointLabel}失败",
                    null,
                    null,
                    mutableMapOf("code" to "EJ0000302", "cause" to result.cause)
                )
                with(payment.ui) {
                    alert2ChooseDialog = Alert2ChooseDialog()
                    alert2ChooseDialog?.run {
                        // In showMessage the first label '重试' belongs to the cancel listener and
                        // the second '忘记密码' to the confirm listener.
                        showMessage(payment.ui, result.cause, "重试", "忘记密码")
                        setOnCancleClickListener(object :
                            Alert2ChooseDialog.OnCancelClickListener {
                            override fun cancel(message: String?) {
                                // 业务交互框 点击后，直接返回到 继续支付的
                                when (biz.evoke.payMode) {
                                    PayAuthType.FACE_SCAN,
                                    PayAuthType.FORCE_FACE_SCAN -> {
                                        //静默活体 or 唤起活体
                                        this@PaymentResultHandler.payment.ui.grantFacePermissionToSilentLivenessPage()
                                    }
                                    else -> {
                                        //常规、静默密码、唤起密码
                                        showKeyboardAnim()
                                    }
                                }
                            }
                        })
                        setOnConfirmClickListener(object :
                            Alert2ChooseDialog.OnConfirmClickListener {
                            // Builds newBean from plusBean with accountInfo.needBind set to true;
                            // biz.evoke itself is passed on only through the copies below.
                            override fun confirm(message: String?) {
                                //忘记密码
                                val newBean = biz.evoke.plusBean.copy(
                                    accountInfo = biz.evoke.plusBean.accountInfo.copy(needBind = true)
                                )
                                (ServiceRegistry.services[HideApiService::class.java] as HideApiService).run {
                                    // The find-password stream receives an evoke carrying newBean,
                                    // needPasswordCheck = true and the FORGET_PAYMENT_PASSWORD
                                    // check type.
                                    FindPasswordStream(
                                        biz.evoke.copy(
                                            plusBean = newBean,
                                            needPasswordCheck = true,
                                            checkPwdType = CheckPasswordType.FORGET_PAYMENT_PASSWORD
                                        )
                                    ).run {
                                        // tail is a follow-up request with the same business code
                                        // and an evoke based on Evoke.createEmpty() with
                                        // needPasswordCheck = true; it and wrapperClass are set
                                        // before handle(this), so the service gets the stream
                                        // fully configured.
                                        tail = BizRequest(
                                            biz.code,
                                            Evoke.createEmpty().copy(biz.evoke.copy(needPasswordCheck = true))
                                        )
                                        // The runtime class of the payment UI is used, so a
                                        // subclass activity is passed as itself.
                                        wrapperClass = this@PaymentResultHandler.payment.ui::class.java
                                        handle(this)
                                    }
                                }
                                // After find-password starts, the face modes also slide the alert
                                // layout in with a no-op end callback; password modes do nothing
                                // more here.
                                when (biz.evoke.payMode) {
                                    PayAuthType.FACE_SCAN,
                                    PayAuthType.FORCE_FACE_SCAN -> {
                                        //静默活体 or 唤起活体
                                        this@PaymentResultHandler.payment.ui.startPaymentAlertLayoutTopInAnim(end = ForgetPasswordAlertDone)
                                    }
                                    else -> {}
                                }
                            }
                        })
                    }
                }
            }
            // No card: '确定' (the cancel listener) relaunches the payment activity by paymentMode,
            // and '绑卡' (the confirm listener) opens add-card.
            ErrorCode.EJ0000121 -> {
                UserBehaviorTrackService.point(
                    payment.ui.biz.code.name,
                    "${payment.pointLabel}失败",
                    null,
                    null,
                    mutableMapOf("code" to "EJ0000121", "cause" to result.cause)
                )
                payment.ui.run {
                    //无卡
                    alert2ChooseDialog = Alert2ChooseDialog()
                    alert2ChooseDialog?.run {
                        showMessage(payment.ui, result.cause, "确定", "绑卡")
                        setOnCancleClickListener(object :
                            Alert2ChooseDialog.OnCancelClickListener {
                            override fun cancel(message: String?) {
                                // 业务交互框 点击后，直接返回到 继续支付的
                                when (paymentMode.ordinal) {
                                    PaymentActivity.FORCE_LIVENESS -> {
                                        ForceScanFacePaymentActivity.launcher.start(
                                            this@PaymentResultHandler.payment.ui,
                                            streamId,
                                            biz.code
                                        )
                                    }
                                    PaymentActivity.FORCE_PASSWORD -> {
                                        ForcePasswordPaymentActivity.launcher.start(
                                            this@PaymentResultHandler.payment.ui,
                                            streamId,
                                            biz.code
                                        )
                                    }
                                    PaymentActivity.SILENT_SELECT,
                                    PaymentActivity.FORCE_SELECT -> {
                                        OptionalPaymentActivity.launcher.start(
                                            this@PaymentResultHandler.payment.ui,
                                            streamId,
                                            biz.code
                                        )
                                    }
                                }
                            }
                        })
                        setOnConfirmClickListener(object :
                            Alert2ChooseDialog.OnConfirmClickListener {
                            override fun confirm(message: String?) {
                                // Unlike the add-card click listener's plain call, this one passes
                                // useCode121 = true.
                                toAddCard(useCode121 = true)
                            }

                        })
                    }
                }
            }
            else -> {
                // Every code not listed above is tracked as '<pointLabel>成功' with the merchant
                // status, even when that status later turns out to be cancel or unknown.
                UserBehaviorTrackService.point(
                    payment.ui.biz.code.name,
                    "${payment.pointLabel}成功",
                    mutableMapOf("status" to result.status)
                )

                // Each status branch reports errorMessage unless it is blank, in which case it
                // reports cause; for example, an errorMessage of "  " yields cause.
                when (result.status) {
                    // A cancel is passed to the listener as UserHandlerCancel, and the screen
                    // stays open.
                    MerchantStatus.CANCEL -> {
                        //用户取消
                        payment.ui.handleBizResultListener?.onFailure(
                            BizFailure.UserHandlerCancel(
                                payment.ui.biz.code,
                                result.errorMessage.takeIf(String::isNotBlank) ?: result.cause
                            )
                        )
                    }
                    // Only a listener that also implements StatusFailureCallback gets onStatus
                    // with resultStatus; onStatus runs before onSuccess, and finish() runs last.
                    MerchantStatus.SUCCESS -> {
                        (payment.ui.handleBizResultListener as? StatusFailureCallback)?.onStatus(
                            result.resultStatus,
                            result.errorMessage.takeIf(String::isNotBlank) ?: result.cause
                        )

                        // SUCCESS is the only status that finishes the screen.
                        payment.ui.handleBizResultListener?.onSuccess()
                        payment.ui.finish()
                    }
                    else -> {
                        // Any status other than CANCEL or SUCCESS is reported as UnknownFailure,
                        // and the screen is not finished.
                        payment.ui.handleBizResultListener?.onFailure(
                            BizFailure.UnknownFailure(
                                payment.ui.biz.code,
                                result.errorMessage.takeIf(String::isNotBlank) ?: result.cause
                            )
                        )
                    }
                }
            }
        }

    }
}
