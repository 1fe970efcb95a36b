/*
 * Sets a new payment password in the forgotten-password flow. It builds the gateway call from the
 * PayPassWordForForgetPassword value, registers the call on the runner, runs it through APIHandler
 * and maps the result to a CheckPasswordBean.
 */
package com.fenretix.sdk.wepay.net.api

import app.biz.page.PaymentRequestRunner
import app.biz.page.WePayGatewayService
import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.processor.Either
import com.fenretix.sdk.wepay.base.processor.flatMap
import com.fenretix.sdk.wepay.domain.bean.CheckPasswordBean
import com.fenretix.sdk.wepay.domain.bean.PayPassWordForForgetPassword
import com.fenretix.sdk.wepay.net.client.APIHandler

/**
 * 忘记密码时设置支付密码
 */
class SetPayPassWordForForgetPasswordAction(
    private val runner: PaymentRequestRunner,
    private val password: PayPassWordForForgetPassword
) : (WePayGatewayService) -> Either<Failure, CheckPasswordBean> {
    override fun invoke(it: WePayGatewayService): Either<Failure, CheckPasswordBean> {
        val call = it.setPayPassWordForForgetPassword(password)
        runner.calls.add(call)
        // The result type is CheckPasswordBean, the same bean that the original-password check and
        // SetTradePasswordAction return.
        return APIHandler.request(call).flatMap(SetPayPassWordForForgetPasswordResultMapper)

    }

}
