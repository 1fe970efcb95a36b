/*
 * Requests the authBindCardPhoneSms endpoint with the stored param when invoked with a gateway
 * service. It returns the AuthUserEntity response converted to AuthUserBean, or a Failure from the
 * request step.
 */
package com.fenretix.sdk.wepay.net.api

import app.biz.page.PaymentRequestRunner
import app.biz.page.WePayGatewayService
import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.processor.Either
import com.fenretix.sdk.wepay.base.processor.flatMap
import com.fenretix.sdk.wepay.domain.bean.AuthUserBean
import com.fenretix.sdk.wepay.domain.entity.AuthUserEntity

internal class AuthBindCardPhoneSmsCall(
    private val runner: PaymentRequestRunner, private val param: Any
) : (WePayGatewayService) -> Either<Failure, AuthUserBean> {
    override fun invoke(it: WePayGatewayService): Either<Failure, AuthUserBean> {
        val call = it.authBindCardPhoneSms(param)
        // The call is added to the runner's shared calls collection before apiHandler.request
        // receives it.
        runner.calls.add(call)
        return runner.apiHandler.request<AuthUserEntity>(call) flatMap AuthBindCardPhoneSmsConverter
    }
}
