/*
 * Issues bindCardSubmit with the stored param on the gateway service given to invoke. It returns
 * the BindCardEntity response converted to BindCardBean, or a Failure from the request step.
 */
package com.fenretix.sdk.wepay.net.api

import app.biz.page.PaymentRequestRunner
import app.biz.page.WePayGatewayService
import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.processor.Either
import com.fenretix.sdk.wepay.base.processor.flatMap
import com.fenretix.sdk.wepay.domain.bean.BindCardBean
import com.fenretix.sdk.wepay.domain.entity.BindCardEntity

internal class BindCardSubmitCall(private val runner: PaymentRequestRunner, private val param: Any) :
    (WePayGatewayService) -> Either<Failure, BindCardBean> {
    override fun invoke(it: WePayGatewayService): Either<Failure, BindCardBean> {
        val call = it.bindCardSubmit(param)
        // The call is added to the runner's shared calls collection before being handed to
        // apiHandler.request.
        runner.calls.add(call)
        return runner.apiHandler.request<BindCardEntity>(call) flatMap BindCardSubmitConverter
    }
}
