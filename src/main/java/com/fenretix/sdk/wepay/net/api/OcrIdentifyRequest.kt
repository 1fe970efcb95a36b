/*
 * Sends param through the gateway's ocrIdentify call and turns the returned entity into an
 * OcrResultBean via OcrIdentifyMapper.
 */
package com.fenretix.sdk.wepay.net.api

import app.biz.page.PaymentRequestRunner
import app.biz.page.WePayGatewayService
import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.processor.Either
import com.fenretix.sdk.wepay.base.processor.flatMap
import com.fenretix.sdk.wepay.domain.bean.OcrResultBean
import com.fenretix.sdk.wepay.net.client.APIHandler

class OcrIdentifyRequest(private val runner: PaymentRequestRunner,
                         private val param: Any) :
        Function1<WePayGatewayService, Either<Failure, OcrResultBean>> {
    override fun invoke(it: WePayGatewayService): Either<Failure, OcrResultBean> {
        val call = it.ocrIdentify(param)
        // Adding the call before APIHandler.request runs it lets the runner see the call while it
        // is still pending.
        runner.calls.add(call)
        return APIHandler.request(call).flatMap(OcrIdentifyMapper)
    }
}
