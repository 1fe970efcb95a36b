/*
 * Turns the PaymentResultEntity returned by onlinePayConfirm into a PaymentResultBean.
 */
package com.fenretix.sdk.wepay.net.api

import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.processor.Either
import com.fenretix.sdk.wepay.domain.bean.PaymentResultBean
import com.fenretix.sdk.wepay.domain.bean.toBean
import com.fenretix.sdk.wepay.domain.entity.PaymentResultEntity

object OnlinePayConfirmMapper : Function1<PaymentResultEntity, Either<Failure, PaymentResultBean>> {
    /**
     * Only ever produces Right, so any Failure in the chain must come from the request rather than
     * this conversion.
     */
    override fun invoke(it: PaymentResultEntity): Either<Failure, PaymentResultBean> = Either.Right(it.toBean())
}
