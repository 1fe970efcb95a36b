/*
 * Sends param through the gateway's onlinePayConfirm call and maps the response to a
 * PaymentResultBean with OnlinePayConfirmMapper.
 */
package com.fenretix.sdk.wepay.net.api

import app.biz.page.PaymentRequestRunner
import app.biz.page.WePayGatewayService
import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.processor.Either
import com.fenretix.sdk.wepay.base.processor.flatMap
import com.fenretix.sdk.wepay.domain.bean.PaymentResultBean
import com.fenretix.sdk.wepay.net.client.APIHandler

class OnlinePayConfirmRequest(private val runner: PaymentRequestRunner,
                              private val param: Any) : Function1<WePayGatewayService, Either<Failure, PaymentResultBean>> {
    override fun invoke(it: WePayGatewayService): Either<Failure, PaymentResultBean> {
        val call = it.onlinePayConfirm(param)
        // Recorded on the runner before APIHandler.request runs, so the runner holds the call from
        // the moment the request starts.
        runner.calls.add(call)
        // OnlinePayConfirmMapper always returns Right, so mapping never fails.
        return APIHandler.request(call).flatMap(OnlinePayConfirmMapper)
    }

}
