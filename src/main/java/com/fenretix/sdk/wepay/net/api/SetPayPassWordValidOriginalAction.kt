/*
 * Checks the user's current payment password. It sends the PayPassWordValidOriginal value through
 * the gateway, records the call on the runner and maps the reply to a CheckPasswordBean.
 */
package com.fenretix.sdk.wepay.net.api

import app.biz.page.PaymentRequestRunner
import app.biz.page.WePayGatewayService
import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.processor.Either
import com.fenretix.sdk.wepay.base.processor.flatMap
import com.fenretix.sdk.wepay.domain.bean.CheckPasswordBean
import com.fenretix.sdk.wepay.domain.bean.PayPassWordValidOriginal
import com.fenretix.sdk.wepay.net.client.APIHandler

/**
 * 校验原密码
 */
class SetPayPassWordValidOriginalAction(
    private val runner: PaymentRequestRunner,
    private val original: PayPassWordValidOriginal
) : (WePayGatewayService) -> Either<Failure, CheckPasswordBean> {
    override fun invoke(it: WePayGatewayService): Either<Failure, CheckPasswordBean> {
        val call = it.setPayPassWordValidOriginal(original)
        runner.calls.add(call)
        // The outcome of the check comes back either in the returned bean or as a Failure from the
        // request, because the mapper itself never rejects.
        return APIHandler.request(call).flatMap(SetPayPassWordValidOriginalResultMapper)

    }

}
