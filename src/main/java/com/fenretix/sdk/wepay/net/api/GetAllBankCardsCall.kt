/*
 * Fetches the bound bank card list. invoke builds the Call with getAllBankCards(param), registers
 * it with the runner and runs it via APIHandler.request. It then maps the BindListEntity to a
 * BindListBean through GetAllBankCardsMapper.
 */
package com.fenretix.sdk.wepay.net.api

import app.biz.page.PaymentRequestRunner
import app.biz.page.WePayGatewayService
import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.processor.Either
import com.fenretix.sdk.wepay.base.processor.flatMap
import com.fenretix.sdk.wepay.domain.bean.BindListBean
import com.fenretix.sdk.wepay.domain.entity.BindListEntity
import com.fenretix.sdk.wepay.net.client.APIHandler
import retrofit2.Call

internal class GetAllBankCardsCall(
    val runner: PaymentRequestRunner,
    val param: Any
) : (WePayGatewayService) -> Either<Failure, BindListBean> {

    override operator fun invoke(it: WePayGatewayService): Either<Failure, BindListBean> {
        // param is Any and is passed to getAllBankCards unchanged.
        val call: Call<BindListEntity> = it.getAllBankCards(param)
        runner.calls.add(call)
        return APIHandler.request(call).flatMap(GetAllBankCardsMapper)
    }
}
