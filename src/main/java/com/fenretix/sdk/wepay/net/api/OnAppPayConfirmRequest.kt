/*
 * Sends param through the gateway's onAppPayConfirm call and maps the response to a
 * PaymentResultBean with OnAppPayConfirmMapper.
 */
package com.fenretix.sdk.wepay.net.api

import app.biz.page.PaymentRequestRunner
import app.biz.page.WePayGatewayService
import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.processor.Either
import com.fenretix.sdk.wepay.base.processor.flatMap
import com.fenretix.sdk.wepay.domain.bean.PaymentResultBean
import com.fenretix.sdk.wepay.net.client.APIHandler

class OnAppPayConfirmRequest(private val runner: PaymentRequestRunner,
                             private val param: Any) : Function1<WePayGatewayService, Either<Failure, PaymentResultBean>> {
    override fun invoke(it: WePayGatewayService): Either<Failure, PaymentResultBean> {
        val call = it.onAppPayConfirm(param)
        // Kept on the runner's calls list, and added before execution so the runner holds it
        // during the request.
        runner.calls.add(call)
        // OnAppPayConfirmMapper only returns Right, so mapping adds no failure case.
        return APIHandler.request(call).flatMap(OnAppPayConfirmMapper)
    }

}
