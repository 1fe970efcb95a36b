/*
 * Wraps one trade-password check as a function of the gateway service. Invoking it builds the
 * Retrofit call from the typed request and registers it with the runner. It then runs the call
 * through APIHandler.request and passes the entity to CheckTradePasswordMapper through flatMap.
 */
package com.fenretix.sdk.wepay.net.api

import app.biz.page.PaymentRequestRunner
import app.biz.page.WePayGatewayService
import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.processor.Either
import com.fenretix.sdk.wepay.base.processor.flatMap
import com.fenretix.sdk.wepay.domain.bean.CheckPasswordBean
import com.fenretix.sdk.wepay.domain.bean.CheckTradePasswordRequest
import com.fenretix.sdk.wepay.domain.entity.CheckPasswordEntity
import com.fenretix.sdk.wepay.net.client.APIHandler
import retrofit2.Call

internal class CheckTradePasswordCall(
    val runner: PaymentRequestRunner,
    val param: CheckTradePasswordRequest
) : (WePayGatewayService) -> Either<Failure, CheckPasswordBean> {

    override operator fun invoke(it: WePayGatewayService): Either<Failure, CheckPasswordBean> {
        // Creating a Retrofit Call does not send anything; the request only goes out when
        // APIHandler.request runs it below.
        val call: Call<CheckPasswordEntity> = it.checkTradePassword(param)
        // keep track of the call so it can be cancelled later
        runner.calls.add(call)
        return APIHandler.request(call).flatMap(CheckTradePasswordMapper)
    }
}
