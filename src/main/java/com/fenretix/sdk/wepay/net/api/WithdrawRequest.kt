/*
 * Wraps the gateway's withdraw call the same way as the merchant check. It builds the call from
 * param, records it in runner.calls, sends it through runner.apiHandler and converts the success
 * value into a PaymentResultBean.
 */
package com.fenretix.sdk.wepay.net.api

import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.processor.Either
import com.fenretix.sdk.wepay.base.processor.flatMap
import com.fenretix.sdk.wepay.domain.bean.PaymentResultBean
import com.fenretix.sdk.wepay.domain.bean.toBean

import app.biz.page.PaymentRequestRunner
import app.biz.page.WePayGatewayService

internal class WithdrawRequest(private val runner: PaymentRequestRunner, private val param: Any): (WePayGatewayService) -> Either<Failure, PaymentResultBean> {
    override fun invoke(service: WePayGatewayService): Either<Failure, PaymentResultBean> {
        service.withdraw(param).also {
            // Recording happens before request, so a failed withdrawal still leaves its call in
            // runner.calls.
            runner.calls.add(it)
        }.let {
            return runner.apiHandler.request(it).flatMap {
                Either.Right(it.toBean())
            }
        }
    }
}
