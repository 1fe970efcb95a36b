/*
 * Stateless mapper from IdCardPicSubmitResultEntity to IdCardPicSubmitResultBean. It converts with
 * the entity's toBean extension and always returns Either.Right, so it can be handed to flatMap
 * like the other mappers here.
 */
package com.fenretix.sdk.wepay.net.api

import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.processor.Either
import com.fenretix.sdk.wepay.domain.bean.IdCardPicSubmitResultBean
import com.fenretix.sdk.wepay.domain.bean.toBean
import com.fenretix.sdk.wepay.domain.entity.IdCardPicSubmitResultEntity

internal object IdCardPicSubmitMapper : (IdCardPicSubmitResultEntity) -> Either<Failure, IdCardPicSubmitResultBean> {
    override operator fun invoke(it: IdCardPicSubmitResultEntity): Either<Failure, IdCardPicSubmitResultBean> {
        return Either.Right(it.toBean())
    }
}
