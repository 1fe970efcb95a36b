/*
 * Performs a transfer through the gateway service and keeps the call on the runner. It then turns
 * the returned PaymentResultEntity into a PaymentResultBean.
 */
package com.fenretix.sdk.wepay.net.api

import app.biz.page.PaymentRequestRunner
import app.biz.page.WePayGatewayService
import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.processor.Either
import com.fenretix.sdk.wepay.base.processor.flatMap
import com.fenretix.sdk.wepay.domain.bean.PaymentResultBean
import com.fenretix.sdk.wepay.net.client.APIHandler

/**
 * 转账
 */
class TransferAction(
    private val runner: PaymentRequestRunner,
    private val param: Any
) : (WePayGatewayService) -> Either<Failure, PaymentResultBean> {

    override fun invoke(it: WePayGatewayService): Either<Failure, PaymentResultBean> {
        // param is typed Any and goes to transfer unchanged, so its contents must match what the
        // service expects.
        val call = it.transfer(param)
        runner.calls.add(call)
        return APIHandler.request(call).flatMap(
            TransferResultMapper
        )
    }
}
