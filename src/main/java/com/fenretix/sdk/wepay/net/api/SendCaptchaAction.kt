/*
 * Requests a captcha through the gateway service and records the call on the runner, then maps the
 * response entity to a CaptchaBean with SendCaptchaResultMapper.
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
 * 发送验证码
 */
class SendCaptchaAction(
    private val runner: PaymentRequestRunner,
    private val param: Any
) : (WePayGatewayService) -> Either<Failure, CaptchaBean> {
    override fun invoke(it: WePayGatewayService): Either<Failure, CaptchaBean> {
        // param goes through unchanged, and since its type is Any nothing here checks its shape.
        val call = it.sendCaptcha(param)
        runner.calls.add(call)
        return APIHandler.request(call).flatMap(SendCaptchaResultMapper)
    }

}
