/*
 * Issues the authSms request with the stored param on the gateway service given to invoke. It
 * returns the AuthSmsResultEntity response converted to AuthSmsResultBean, or a Failure from the
 * request step.
 */
package com.fenretix.sdk.wepay.net.api

import app.biz.page.PaymentRequestRunner
import app.biz.page.WePayGatewayService
import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.processor.Either
import com.fenretix.sdk.wepay.base.processor.flatMap
import com.fenretix.sdk.wepay.domain.bean.AuthSmsResultBean
import com.fenretix.sdk.wepay.domain.entity.AuthSmsResultEntity

internal class AuthSmsCall(private val runner: PaymentRequestRunner, private val param: Any) :
    (WePayGatewayService) -> Either<Failure, AuthSmsResultBean> {
    override fun invoke(it: WePayGatewayService): Either<Failure, AuthSmsResultBean> {
        val call = it.authSms(param)
        // The call is registered in the runner's shared calls collection before apiHandler.request
        // is given it.
        runner.calls.add(call)
        return runner.apiHandler.request<AuthSmsResultEntity>(call) flatMap AuthSmsConverter
    }
}
