/*
 * Calls authPerson on the given gateway service with the stored param. It returns the
 * AuthUserEntity response converted to AuthUserBean, or a Failure from the request step.
 */
package com.fenretix.sdk.wepay.net.api

import app.biz.page.PaymentRequestRunner
import app.biz.page.WePayGatewayService
import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.processor.Either
import com.fenretix.sdk.wepay.base.processor.flatMap
import com.fenretix.sdk.wepay.domain.bean.AuthUserBean
import com.fenretix.sdk.wepay.domain.entity.AuthUserEntity

internal class AuthPersonCall(private val runner: PaymentRequestRunner, private val param: Any) :
    (WePayGatewayService) -> Either<Failure, AuthUserBean> {
    override fun invoke(it: WePayGatewayService): Either<Failure, AuthUserBean> {
        val call = it.authPerson(param)
        // The call is recorded in the runner's shared calls collection before it is handed to
        // apiHandler.request.
        runner.calls.add(call)
        return runner.apiHandler.request<AuthUserEntity>(call) flatMap AuthPersonConverter
    }
}
