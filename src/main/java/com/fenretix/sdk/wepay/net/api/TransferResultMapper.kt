/*
 * Converts a PaymentResultEntity into a PaymentResultBean wrapped in Right, and TransferAction
 * uses it as the step after the request.
 */
package com.fenretix.sdk.wepay.net.api

import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.processor.Either
import com.fenretix.sdk.wepay.domain.bean.PaymentResultBean
import com.fenretix.sdk.wepay.domain.bean.toBean
import com.fenretix.sdk.wepay.domain.entity.PaymentResultEntity

object TransferResultMapper : (PaymentResultEntity) -> Either<Failure, PaymentResultBean> {
    /**
     * 实体类转业务bean
     */
    override fun invoke(it: PaymentResultEntity): Either<Failure, PaymentResultBean> {
        // This adds no Failure, and the conversion is left to the entity's toBean extension.
        return Either.Right(it.toBean());
    }
}
