/*
 * Wraps the idCardPicSubmit gateway call as a function applied to a WePayGatewayService, returning
 * either a Failure or an IdCardPicSubmitResultBean.
 */
package com.fenretix.sdk.wepay.net.api

import app.biz.page.PaymentRequestRunner
import app.biz.page.WePayGatewayService
import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.processor.Either
import com.fenretix.sdk.wepay.base.processor.flatMap
import com.fenretix.sdk.wepay.domain.bean.IdCardPicSubmitResultBean
import com.fenretix.sdk.wepay.net.client.APIHandler

class IdCardPicSubmitRequest(private val runner: PaymentRequestRunner,
                             private val param: Any): Function1<WePayGatewayService, Either<Failure, IdCardPicSubmitResultBean>> {
    override fun invoke(it: WePayGatewayService): Either<Failure, IdCardPicSubmitResultBean> {
        val call = it.idCardPicSubmit(param)
        // The call is registered on the runner's shared calls list before execution, so the runner
        // already holds it while the request is in flight.
        runner.calls.add(call)
        return APIHandler.request(call).flatMap(IdCardPicSubmitMapper)
    }

}
