/*
 * Validates and queries information through the gateway, records the call on the runner and maps
 * the result to a ValidateAndQueryInfoResultBean. It is internal, so it can only be used inside
 * its module.
 */
package com.fenretix.sdk.wepay.net.api

import app.biz.page.PaymentRequestRunner
import app.biz.page.WePayGatewayService
import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.processor.Either
import com.fenretix.sdk.wepay.base.processor.flatMap
import com.fenretix.sdk.wepay.domain.bean.ValidateAndQueryInfoResultBean
import com.fenretix.sdk.wepay.net.client.APIHandler

/**
 * 校验并查询信息
 */
internal class ValidateAndQueryInfoAction(
    private val runner: PaymentRequestRunner,
    private val param: Any
) : (WePayGatewayService) -> Either<Failure, ValidateAndQueryInfoResultBean> {
    override fun invoke(it: WePayGatewayService): Either<Failure, ValidateAndQueryInfoResultBean> {
        val call = it.validateAndQueryInfo(param)
        runner.calls.add(call)
        // flatMap passes the entity from the request to ValidateAndQueryInfoResultMapper, which is
        // also internal.
        return APIHandler.request(call).flatMap(ValidateAndQueryInfoResultMapper)

    }

}
