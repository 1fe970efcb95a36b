/*
 * Handles the result of the bind-card SMS request as a function taking an Either. A failure is
 * tracked and passed to the activity's handleFailure. A success stores the returned kaptchaId in
 * paymentInfo and then starts the SMS countdown.
 */
package com.fenretix.sdk.wepay.ui.activity

import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.processor.Either
import com.fenretix.sdk.wepay.core.meta.MetaData
import com.fenretix.sdk.wepay.domain.bean.CaptchaBean
import com.fenretix.tracker.UserBehaviorTrackService

class FetchBindCardSmsCallback(
    private val activity: AuthenticationPhoneActivity,
    private val startSmsCode: () -> Unit
) : (Either<out Failure, CaptchaBean>) -> Unit {

    override fun invoke(it: Either<out Failure, CaptchaBean>) {
        it.either({
            UserBehaviorTrackService.point(
                activity.biz.code.name,
                "绑卡记录手机认证请求失败", null, null, mutableMapOf("cause" to it.cause)
            )
            activity.handleFailure(it)
        }, {
            // Only kaptchaId is replaced. The copied evoke is published on the activity's stream
            // before the loading dialog hides and startSmsCode runs.
            val bean = activity.biz.evoke.plusBean.paymentInfo.copy(kaptchaId = it.kaptchaId)
            MetaData.dispatchToStream(
                activity.streamId,
                activity.biz,
                activity.biz.evoke.copy(
                    plusBean = activity.biz.evoke.plusBean.copy(
                        paymentInfo = bean
                    )
                )
            )
            UserBehaviorTrackService.point(
                activity.biz.code.name,
                "绑卡记录手机认证请求成功", null, null, mutableMapOf("cause" to it.cause)
            )
            activity.hideLoadingDialog()
            startSmsCode.invoke()
        })
    }
}
