/*
 * Turns a BindListEntity into a BindListBean through the toBean extension and always returns
 * Either.Right, adding no failure case of its own.
 */
package com.fenretix.sdk.wepay.net.api

import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.processor.Either
import com.fenretix.sdk.wepay.domain.bean.BindListBean
import com.fenretix.sdk.wepay.domain.bean.toBean
import com.fenretix.sdk.wepay.domain.entity.BindListEntity

internal object GetAllBankCardsMapper : (BindListEntity) -> Either<Failure, BindListBean> {
    override operator fun invoke(it: BindListEntity): Either<Failure, BindListBean> {
        return Either.Right(it.toBean())
    }
}
