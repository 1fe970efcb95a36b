/*
 * Maps a PaymentResultEntity to a PaymentResultBean through its toBean extension; the result is
 * always Either.Right, so any failure comes from the request side.
 */
package com.fenretix.sdk.wepay.net.api

import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.processor.Either
import com.fenretix.sdk.wepay.domain.bean.PaymentResultBean
import com.fenretix.sdk.wepay.domain.bean.toBean
import com.fenretix.sdk.wepay.domain.entity.PaymentResultEntity

internal object DepositMapper : (PaymentResultEntity) -> Either<Failure, PaymentResultBean> {
    override operator fun invoke(it: PaymentResultEntity): Either<Failure, PaymentResultBean> {
        return Either.Right(it.toBean())
    }
}
