/*
 * Requests certificate generation by secret key and yields a GenerateCertResultBean. invoke
 * creates the Call with generateCertBySecretKey(param), records it with the runner for
 * cancellation, runs it through APIHandler.request and flatMaps the entity into
 * GenerateCertBySecretKeyMapper.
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

internal class GenerateCertBySecretKeyCall(
    val runner: PaymentRequestRunner,
    val param: Any
) : (WePayGatewayService) -> Either<Failure, GenerateCertResultBean> {

    override operator fun invoke(it: WePayGatewayService): Either<Failure, GenerateCertResultBean> {
        val call: Call<GenerateCertResultEntity> = it.generateCertBySecretKey(param)
        // The call is recorded before APIHandler.request runs it, so it is already in the list
        // while it executes.
        runner.calls.add(call)
        return APIHandler.request(call).flatMap(GenerateCertBySecretKeyMapper)
    }
}
