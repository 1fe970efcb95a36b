/*
 * Sends param through the gateway's redEnvelope call and maps the response to a PaymentResultBean
 * with RedEnvelopeMapper.
 */
package com.fenretix.sdk.wepay.net.api

import app.biz.page.PaymentRequestRunner
import app.biz.page.WePayGatewayService
import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.processor.Either
import com.fenretix.sdk.wepay.base.processor.flatMap
import com.fenretix.sdk.wepay.domain.bean.PaymentResultBean
import com.fenretix.sdk.wepay.net.client.APIHandler

class RedEnvelopeRequest(private val runner: PaymentRequestRunner,
                         private val param: Any) : Function1<WePayGatewayService, Either<Failure, PaymentResultBean>> {
    override fun invoke(it: WePayGatewayService): Either<Failure, PaymentResultBean> {
        val call = it.redEnvelope(param)
        // The call is added to the runner's calls before execution, so the runner holds it while
        // the request is in flight.
        runner.calls.add(call)
        return APIHandler.request(call).flatMap(RedEnvelopeMapper)
    }

}
