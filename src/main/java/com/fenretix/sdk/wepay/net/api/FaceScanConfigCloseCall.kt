/*
 * Sends the face-scan close request and returns its result as a bean. invoke obtains the Call from
 * faceScanConfigClose, records it with the runner, runs it via APIHandler.request and chains
 * FaceScanConfigCloseMapper with flatMap.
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

internal class FaceScanConfigCloseCall(
    val runner: PaymentRequestRunner,
    val param: Any
) : (WePayGatewayService) -> Either<Failure, FaceSwitchResultInfoBean> {

    override operator fun invoke(it: WePayGatewayService): Either<Failure, FaceSwitchResultInfoBean> {
        // param is typed Any, so the compiler puts no limit on the object handed unchanged to
        // faceScanConfigClose.
        val call: Call<FaceSwitchResultInfoEntity> = it.faceScanConfigClose(param)
        runner.calls.add(call)
        return APIHandler.request(call).flatMap(FaceScanConfigCloseMapper)
    }
}
