/*
 * Maps the AuthSmsResultEntity parsed from the authSms response to an AuthSmsResultBean via toBean
 * and always returns Either.Right, so failures arise only earlier in the chain.
 */
package com.fenretix.sdk.wepay.net.api

import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.processor.Either
import com.fenretix.sdk.wepay.domain.bean.AuthSmsResultBean
import com.fenretix.sdk.wepay.domain.bean.toBean
import com.fenretix.sdk.wepay.domain.entity.AuthSmsResultEntity

internal object AuthSmsConverter : (AuthSmsResultEntity) -> Either<Failure, AuthSmsResultBean> {
    override fun invoke(it: AuthSmsResultEntity): Either<Failure, AuthSmsResultBean> {
        return Either.Right(it.toBean())
    }
}
