/*
 * Sets the trade password. The SetTradePasswordRequest becomes a gateway call, which is registered
 * on the runner, executed by APIHandler and mapped to a CheckPasswordBean.
 */
package com.fenretix.sdk.wepay.net.api

import app.biz.page.PaymentRequestRunner
import app.biz.page.WePayGatewayService
import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.processor.Either
import com.fenretix.sdk.wepay.base.processor.flatMap
import com.fenretix.sdk.wepay.domain.bean.CheckPasswordBean
import com.fenretix.sdk.wepay.domain.bean.SetTradePasswordRequest
import com.fenretix.sdk.wepay.net.client.APIHandler

/**
 * 设置交易密码
 */
class SetTradePasswordAction(
    private val runner: PaymentRequestRunner,
    private val request: SetTradePasswordRequest
) : (WePayGatewayService) -> Either<Failure, CheckPasswordBean> {
    override fun invoke(it: WePayGatewayService): Either<Failure, CheckPasswordBean> {
        val call = it.setTradePassword(request)
        // The call is registered before the request starts, so the runner holds it for the whole
        // time it runs.
        runner.calls.add(call)
        return APIHandler.request(call).flatMap(SetTradePasswordResultMapper)

    }

}
