/*
 * Unbinds a bank card through the gateway and records the call on the runner. It then maps the
 * returned BindCardEntity to a BindCardBean.
 */
package com.fenretix.sdk.wepay.net.api

import app.biz.page.PaymentRequestRunner
import app.biz.page.WePayGatewayService
import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.processor.Either
import com.fenretix.sdk.wepay.base.processor.flatMap
import com.fenretix.sdk.wepay.domain.bean.BindCardBean
import com.fenretix.sdk.wepay.net.client.APIHandler

/**
 * 解绑银行卡
 */
class UnbindAction(
    private val runner: PaymentRequestRunner,
    private val param: Any
) : (WePayGatewayService) -> Either<Failure, BindCardBean> {
    override fun invoke(it: WePayGatewayService): Either<Failure, BindCardBean> {
        val call = it.unbind(param)
        // The call is recorded before the request, so it is in the runner even if the request then
        // fails.
        runner.calls.add(call)
        return APIHandler.request(call).flatMap(UnbindResultMapper)

    }

}
