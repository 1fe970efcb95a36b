/*
 * Maps the BindCardEntity from the bindCardConfirm response to a BindCardBean through toBean and
 * always returns Either.Right, never producing a Failure here.
 */
package com.fenretix.sdk.wepay.net.api

import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.processor.Either
import com.fenretix.sdk.wepay.domain.bean.BindCardBean
import com.fenretix.sdk.wepay.domain.bean.toBean
import com.fenretix.sdk.wepay.domain.entity.BindCardEntity

internal object BindCardConfirmConverter : (BindCardEntity) -> Either<Failure, BindCardBean> {
    override fun invoke(it: BindCardEntity): Either<Failure, BindCardBean> {
        return Either.Right(it.toBean())
    }
}
