/*
 * Sends param through the gateway's realNameInfo call and maps the response to a
 * UserInfoResultBean via RealNameInfoMapper.
 */
package com.fenretix.sdk.wepay.net.api

import app.biz.page.PaymentRequestRunner
import app.biz.page.WePayGatewayService
import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.processor.Either
import com.fenretix.sdk.wepay.base.processor.flatMap
import com.fenretix.sdk.wepay.domain.bean.UserInfoResultBean
import com.fenretix.sdk.wepay.net.client.APIHandler

/**
 * Internal like RealNameInfoMapper, so it can only be built from within the same module.
 */
internal class RealNameInfoRequest(private val runner: PaymentRequestRunner,
                          private val param: Any): Function1<WePayGatewayService, Either<Failure, UserInfoResultBean>> {
    override fun invoke(it: WePayGatewayService): Either<Failure, UserInfoResultBean> {
        val call = it.realNameInfo(param)
        // Registered on the runner before APIHandler.request runs, so the runner holds the call
        // during the request.
        runner.calls.add(call)
        return APIHandler.request(call).flatMap(RealNameInfoMapper)
    }

}
