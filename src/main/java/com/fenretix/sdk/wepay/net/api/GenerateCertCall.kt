/*
 * Runs the plain certificate generation request. invoke asks the service for generateCert(param),
 * adds the Call to runner.calls and executes it with APIHandler.request. It then converts the
 * entity through GenerateCertMapper.
 */
package com.fenretix.sdk.wepay.net.api

import app.biz.page.PaymentRequestRunner
import app.biz.page.WePayGatewayService
import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.processor.Either
import com.fenretix.sdk.wepay.base.processor.flatMap
import com.fenretix.sdk.wepay.domain.bean.GenerateCertResultBean
import com.fenretix.sdk.wepay.domain.entity.GenerateCertResultEntity
import com.fenretix.sdk.wepay.net.client.APIHandler
import retrofit2.Call

internal class GenerateCertCall(
    val runner: PaymentRequestRunner,
    val param: Any
) : (WePayGatewayService) -> Either<Failure, GenerateCertResultBean> {

    override operator fun invoke(it: WePayGatewayService): Either<Failure, GenerateCertResultBean> {
        val call: Call<GenerateCertResultEntity> = it.generateCert(param)
        // Recording the call first keeps it reachable through the runner for the whole time the
        // request is running.
        runner.calls.add(call)
        return APIHandler.request(call).flatMap(GenerateCertMapper)
    }
}
