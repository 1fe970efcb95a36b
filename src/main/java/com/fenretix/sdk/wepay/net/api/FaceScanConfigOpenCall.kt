/*
 * Sends the face-scan open request through the gateway service. invoke builds the Call with
 * faceScanConfigOpen(param), stores it in runner.calls, executes it via APIHandler.request and
 * maps the entity with FaceScanConfigOpenMapper.
 */
package com.fenretix.sdk.wepay.net.api

import app.biz.page.PaymentRequestRunner
import app.biz.page.WePayGatewayService
import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.processor.Either
import com.fenretix.sdk.wepay.base.processor.flatMap
import com.fenretix.sdk.wepay.domain.bean.FaceSwitchResultInfoBean
import com.fenretix.sdk.wepay.domain.entity.FaceSwitchResultInfoEntity
import com.fenretix.sdk.wepay.net.client.APIHandler
import retrofit2.Call

internal class FaceScanConfigOpenCall(
    val runner: PaymentRequestRunner,
    val param: Any
) : (WePayGatewayService) -> Either<Failure, FaceSwitchResultInfoBean> {

    override operator fun invoke(it: WePayGatewayService): Either<Failure, FaceSwitchResultInfoBean> {
        // Like the close call, param is Any and goes to the service method as given, with no
        // checks here.
        val call: Call<FaceSwitchResultInfoEntity> = it.faceScanConfigOpen(param)
        runner.calls.add(call)
        return APIHandler.request(call).flatMap(FaceScanConfigOpenMapper)
    }
}
