/*
 * On a failed request, records a '<pointLabel>失败' tracking point carrying the failure cause under
 * the business code name, passes the failure to the UI, then slides the alert layout in with a
 * no-op end callback.
 */
package com.fenretix.sdk.wepay.platform

import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.tracker.UserBehaviorTrackService

/**
 * 支付请求失败时的处理。
 */
class PaymentFailureHandler(private val payment: PaymentPointStep) : (Failure) -> Unit {

    override fun invoke(failure: Failure) {
        UserBehaviorTrackService.point(
            payment.ui.biz.code.name,
            "${payment.pointLabel}失败",
            null,
            null,
            mutableMapOf("cause" to failure.cause)
        )
        payment.ui.handleFailure(failure)
        payment.ui.startPaymentAlertLayoutTopInAnim(end = FailureAlertDone)
    }
}
