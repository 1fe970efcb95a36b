/*
 * Sends an IsEncryption value through the gateway's queryPersonAuthStatus call and maps the
 * response to a PersonAuthBean.
 */
package com.fenretix.sdk.wepay.net.api

import app.biz.page.PaymentRequestRunner
import app.biz.page.WePayGatewayService
import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.processor.Either
import com.fenretix.sdk.wepay.base.processor.flatMap
import com.fenretix.sdk.wepay.domain.bean.IsEncryption
import com.fenretix.sdk.wepay.domain.bean.PersonAuthBean
import com.fenretix.sdk.wepay.net.client.APIHandler

class QueryPersonAuthStatusRequest(private val runner: PaymentRequestRunner,
                                   private val param: IsEncryption) : Function1<WePayGatewayService, Either<Failure, PersonAuthBean>> {
    override fun invoke(it: WePayGatewayService): Either<Failure, PersonAuthBean> {
        val call = it.queryPersonAuthStatus(param)
        // Added to the runner's calls before execution, so the runner holds the call while it
        // runs.
        runner.calls.add(call)
        return APIHandler.request(call).flatMap(QueryPersonAuthStatusMapper)
    }

}
