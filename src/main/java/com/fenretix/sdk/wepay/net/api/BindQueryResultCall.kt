/*
 * Calls bindQueryResult on the supplied gateway service with the stored param. It returns the
 * BindQueryResultInfoEntity response converted to BindQueryResultInfoBean, or a Failure from the
 * request step.
 */
package com.fenretix.sdk.wepay.net.api

import app.biz.page.PaymentRequestRunner
import app.biz.page.WePayGatewayService
import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.processor.Either
import com.fenretix.sdk.wepay.base.processor.flatMap
import com.fenretix.sdk.wepay.domain.bean.BindQueryResultInfoBean
import com.fenretix.sdk.wepay.domain.entity.BindQueryResultInfoEntity

internal class BindQueryResultCall(private val runner: PaymentRequestRunner, private val param: Any) :
    (WePayGatewayService) -> Either<Failure, BindQueryResultInfoBean> {
    override fun invoke(it: WePayGatewayService): Either<Failure, BindQueryResultInfoBean> {
        val call = it.bindQueryResult(param)
        // The call joins the runner's shared calls collection before apiHandler.request receives
        // it.
        runner.calls.add(call)
        return runner.apiHandler.request<BindQueryResultInfoEntity>(call) flatMap BindQueryResultConverter
    }
}
