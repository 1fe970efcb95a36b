/*
 * Turns a decoded CheckPasswordEntity into a CheckPasswordBean with the entity's toBean extension,
 * and always wraps it in Either.Right, so this stage adds no Left of its own.
 */
package com.fenretix.sdk.wepay.net.api

import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.processor.Either
import com.fenretix.sdk.wepay.domain.bean.CheckPasswordBean
import com.fenretix.sdk.wepay.domain.bean.toBean
import com.fenretix.sdk.wepay.domain.entity.CheckPasswordEntity

internal object CheckTradePasswordMapper : (CheckPasswordEntity) -> Either<Failure, CheckPasswordBean> {
    override operator fun invoke(it: CheckPasswordEntity): Either<Failure, CheckPasswordBean> {
        return Either.Right(it.toBean())
    }
}
