/*
 * Runs a payment flow for a bound biz. Binding fetches the card list and balance, writes an
 * updated evoke back to the stream, and starts one of three payment activities based on the pay
 * mode. When one of those activities starts, the service registers itself as that activity's
 * result listener. Results from onStatus and failures from onFailure are both posted to the work
 * handler, where PaymentResultRunnable passes the status and cause to resultListener. If the card
 * list fetch fails, the flow goes through handlerCallback with FAILURE instead.
 */
package com.fenretix.sdk.wepay.core.biz.kernel

import android.app.Activity
import android.os.Looper
import app.biz.page.BizRequest
import app.biz.page.PageLoadingDialog
import app.biz.page.StatusFailureCallback
import com.fenretix.sdk.wepay.base.exception.BizFailure
import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.extentions.toAmount
import com.fenretix.sdk.wepay.base.extentions.toAmountValue
import com.fenretix.sdk.wepay.core.installer.FenretixContextHelper
import com.fenretix.sdk.wepay.core.meta.MetaData
import com.fenretix.sdk.wepay.features.payment.ForcePasswordPaymentActivity
import com.fenretix.sdk.wepay.features.payment.ForceScanFacePaymentActivity
import com.fenretix.sdk.wepay.features.payment.OptionalPaymentActivity
import com.fenretix.sdk.wepay.net.bean.Status
import com.fenretix.sdk.wepay.platform.PaymentUI
import com.fenretix.tracker.UserBehaviorTrackService

open class BasePaymentBizService : BaseBizService(), StatusFailureCallback {

    /**
     * The default is a no-op that returns 0. The runnable reads this field when it runs, not when
     * it is posted, so a listener assigned in between still gets the result.
     */
    var resultListener: (Status, String) -> Int = { _, _ -> 0 }
    override fun bindBiz(streamId: Int, biz: BizRequest) {
        super.bindBiz(streamId, biz)
        val helper = FenretixContextHelper
        val top = helper.topActivity
        // When a payment page is already on top, loading is dismissed for the activity beneath it.
        if (top is PaymentUI) {
            PageLoadingDialog.postDismissLoading(helper.previousActivity)
        }
        val meta = MetaData
        val evoke = biz.evoke

        // Runs the block directly on the main thread, otherwise posts it to the handler
        fun handleUI(block: () -> Unit) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                block()
                return
            }
            // Passing null removes every pending callback and message on this handler. If several
            // launches are queued, only the latest one runs, and any other queued work on this
            // handler is dropped too.
            handler.removeCallbacksAndMessages(null)
            handler.post {
                block()
            }
        }
        // On success the first lambda receives the card list, the new balance and the credit flag.
        // The second lambda receives a failure that carries a cause.
        meta.getAllCardList(
            evoke.token,
            evoke.plusBean.accountInfo.balance,
            evoke.payMode,
            null,
            true,
            false,
            { cardList, balance, supportCredit ->
                UserBehaviorTrackService.point(
                    bizCode.name, "${this::class.java.simpleName}:获取卡片列表成功"
                )
                // biz.evoke is read again at callback time rather than reused from the captured
                // value. The nested copies replace only these accountInfo fields and keep
                // everything else.
                val current = biz.evoke
                val newEvoke = current.copy(
                    plusBean = current.plusBean.copy(
                        accountInfo = current.plusBean.accountInfo.copy(
                            balance = balance.toAmount(),
                            balanceValue = balance.toAmountValue(),
                            supportCredit = supportCredit,
                            cardList = cardList,
                        )
                    )
                )
                // The updated evoke reaches the stream before any page starts, because each page
                // is given only streamId and biz.code.
                meta.dispatchToStream(streamId, biz, newEvoke)
                // Choose the payment page by the pay mode's position
                when (newEvoke.payMode.ordinal) {
                    // For example, ordinal 1 opens the forced password page and ordinal 3 opens
                    // the forced face scan page.
                    1 -> {
                        handleUI {
                            ForcePasswordPaymentActivity.launcher.start(
                                FenretixContextHelper.context,
                                streamId,
                                biz.code
                            )
                        }
                    }

                    3 -> {
                        handleUI {
                            ForceScanFacePaymentActivity.launcher.start(
                                FenretixContextHelper.context,
                                streamId,
                                biz.code
                            )
                        }
                    }

                    // Ordinals 0 and 2 share the optional page. Any other ordinal matches nothing,
                    // so no page is started.
                    0, 2 -> {
                        handleUI {
                            OptionalPaymentActivity.launcher.start(
                                FenretixContextHelper.context,
                                streamId,
                                biz.code
                            )
                        }
                    }

                    else -> {}
                }
            }, {
                UserBehaviorTrackService.point(
                    bizCode.name, "${this::class.java.simpleName}:获取卡片列表失败",
                    null, null,
                    mutableMapOf("cause" to it.cause)
                )
                // A card list failure ends the biz through the failure handler, and no payment
                // page is launched, so the service stops listening for one.
                FenretixContextHelper.removeListener(this)
                handlerCallback(HandlerType.FAILURE, it)
            }
        )
    }

    override fun onFailure(failure: Failure) {
        super.onFailure(failure)
        var status: Status = failure.status
        var cause: String = failure.cause
        // A BackPrevBizFailure that wraps a UserHandlerCancel is unwrapped, so the listener gets
        // the cancel's own status and cause rather than the wrapper's.
        if (failure is BizFailure.BackPrevBizFailure && failure.failure is BizFailure.UserHandlerCancel) {
            status = (failure.failure as BizFailure.UserHandlerCancel).status
            cause = (failure.failure as BizFailure.UserHandlerCancel).cause
        }
        FenretixContextHelper.workHandler.post(PaymentResultRunnable(this, status, cause))
    }

    override fun onActivityStarted(activity: Activity) {
        super.onActivityStarted(activity)
        // A destroyed activity becomes null and falls through to else, so it never gets this
        // service as its listener.
        val act = if (activity.isDestroyed) null else activity
        when (act) {
            is OptionalPaymentActivity -> {
                act.setOnHandleBizResultListener(this)
                return
            }
            is ForceScanFacePaymentActivity -> {
                act.setOnHandleBizResultListener(this)
                return
            }
            is ForcePasswordPaymentActivity -> {
                act.setOnHandleBizResultListener(this)
                return
            }
            else -> {}
        }
    }

    override fun onStatus(status: Status, cause: String) {
        // Like onFailure, this hands off to the work handler, so resultListener runs on that
        // handler's thread rather than the caller's.
        FenretixContextHelper.workHandler.post(PaymentResultRunnable(this, status, cause))
    }

    /**
     * Holds the service until it runs, so the status and cause are delivered even if the service
     * changes state in between.
     */
    class PaymentResultRunnable(
        private val service: BasePaymentBizService,
        private val status: Status,
        private val cause: String
    ) : Runnable {
        override fun run() {
            service.resultListener.invoke(status, cause)
        }
    }
}
