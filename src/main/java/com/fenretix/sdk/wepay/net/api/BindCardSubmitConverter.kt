/*
 * Turns the BindCardEntity from the bindCardSubmit response into a BindCardBean with toBean,
 * always as Either.Right, so any Failure comes from the request.
 */
package com.fenretix.sdk.wepay.net.api

import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.processor.Either
import com.fenretix.sdk.wepay.domain.bean.BindCardBean
import com.fenretix.sdk.wepay.domain.bean.toBean
import com.fenretix.sdk.wepay.domain.entity.BindCardEntity

internal object BindCardSubmitConverter : (BindCardEntity) -> Either<Failure, BindCardBean> {
    override fun invoke(it: BindCardEntity): Either<Failure, BindCardBean> {
        return Either.Right(it.toBean())
    }
}
