/*
 * Turns the AuthUserEntity parsed from the authPerson response into an AuthUserBean through
 * toBean, always wrapped in Either.Right, so no Failure originates here.
 */
package com.fenretix.sdk.wepay.net.api

import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.processor.Either
import com.fenretix.sdk.wepay.domain.bean.AuthUserBean
import com.fenretix.sdk.wepay.domain.bean.toBean
import com.fenretix.sdk.wepay.domain.entity.AuthUserEntity

internal object AuthPersonConverter : (AuthUserEntity) -> Either<Failure, AuthUserBean> {

    override fun invoke(it: AuthUserEntity): Either<Failure, AuthUserBean> {
        return Either.Right(it.toBean())
    }
}
