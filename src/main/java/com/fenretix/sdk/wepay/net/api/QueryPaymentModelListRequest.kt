/*
 * Sends param through the gateway's queryPaymentModelList call and maps the returned
 * BindListEntity to a BindListBean.
 */
package com.fenretix.sdk.wepay.net.api

import app.biz.page.PaymentRequestRunner
import app.biz.page.WePayGatewayService
import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.processor.Either
import com.fenretix.sdk.wepay.base.processor.flatMap
import com.fenretix.sdk.wepay.domain.bean.BindListBean
import com.fenretix.sdk.wepay.net.client.APIHandler

class QueryPaymentModelListRequest(private val runner: PaymentRequestRunner,
                                   private val param: Any) :
        Function1<WePayGatewayService, Either<Failure, BindListBean>> {
    override fun invoke(it: WePayGatewayService): Either<Failure, BindListBean> {
        val call = it.queryPaymentModelList(param)
        // The call joins the runner's calls list before it is executed, so the runner holds it
        // throughout the request.
        runner.calls.add(call)
        // QueryPaymentModelListMapper always returns Right.
        return APIHandler.request(call).flatMap(QueryPaymentModelListMapper)
    }

}
