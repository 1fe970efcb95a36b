/*
 * Sends the request for a bind-card SMS code through the gateway service and turns the response
 * into a CaptchaBean. The call is registered with the shared runner first.
 */
package com.fenretix.sdk.wepay.net.api

import app.biz.page.PaymentRequestRunner
import app.biz.page.WePayGatewayService
import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.processor.Either
import com.fenretix.sdk.wepay.base.processor.flatMap
import com.fenretix.sdk.wepay.domain.bean.CaptchaBean
import com.fenretix.sdk.wepay.net.client.APIHandler

/**
 * 绑卡发送短信验证码
 */
class SendBindCardPhoneSmsAction(
    private val runner: PaymentRequestRunner,
    private val param: Any
) : (WePayGatewayService) -> Either<Failure, CaptchaBean> {
    override fun invoke(it: WePayGatewayService): Either<Failure, CaptchaBean> {
        val call = it.sendBindCardPhoneSms(param)
        // The call is added before the request runs, so the runner already holds it while
        // APIHandler.request is executing it.
        runner.calls.add(call)
        return APIHandler.request(call).flatMap(SendBindCardPhoneSmsMapper)

    }

}
