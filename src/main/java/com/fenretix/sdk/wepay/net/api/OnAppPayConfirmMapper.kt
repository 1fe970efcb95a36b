/*
 * Turns the PaymentResultEntity returned by onAppPayConfirm into a PaymentResultBean.
 */
package com.fenretix.sdk.wepay.net.api

import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.processor.Either
import com.fenretix.sdk.wepay.domain.bean.PaymentResultBean
import com.fenretix.sdk.wepay.domain.bean.toBean
import com.fenretix.sdk.wepay.domain.entity.PaymentResultEntity

object OnAppPayConfirmMapper : Function1<PaymentResultEntity, Either<Failure, PaymentResultBean>> {
    /**
     * The toBean result is always wrapped in Right, so this mapper never turns a response into a
     * Failure.
     */
    override fun invoke(it: PaymentResultEntity): Either<Failure, PaymentResultBean> = Either.Right(it.toBean())
}
