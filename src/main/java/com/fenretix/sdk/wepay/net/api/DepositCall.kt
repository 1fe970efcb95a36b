/*
 * Runs one deposit request against the gateway service. invoke gets a Call from deposit(param) and
 * records it in runner.calls. It then executes the call through APIHandler.request and converts
 * the entity with DepositMapper.
 */
package com.fenretix.sdk.wepay.net.api

import app.biz.page.PaymentRequestRunner
import app.biz.page.WePayGatewayService
import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.processor.Either
import com.fenretix.sdk.wepay.base.processor.flatMap
import com.fenretix.sdk.wepay.domain.bean.PaymentResultBean
import com.fenretix.sdk.wepay.domain.entity.PaymentResultEntity
import com.fenretix.sdk.wepay.net.client.APIHandler
import retrofit2.Call

internal class DepositCall(
    val runner: PaymentRequestRunner,
    val param: Any
) : (WePayGatewayService) -> Either<Failure, PaymentResultBean> {

    override operator fun invoke(it: WePayGatewayService): Either<Failure, PaymentResultBean> {
        val call: Call<PaymentResultEntity> = it.deposit(param)
        // Adding the call before the request starts means a cancel issued while it is in flight
        // can still reach it.
        runner.calls.add(call)
        return APIHandler.request(call).flatMap(DepositMapper)
    }
}
