/*
 * Converts the AuthUserEntity from the authUser response into an AuthUserBean with toBean, always
 * wrapped in Either.Right, so this step adds no Failure.
 */
package com.fenretix.sdk.wepay.net.api

import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.processor.Either
import com.fenretix.sdk.wepay.domain.bean.AuthUserBean
import com.fenretix.sdk.wepay.domain.bean.toBean
import com.fenretix.sdk.wepay.domain.entity.AuthUserEntity

internal object AuthUserConverter : (AuthUserEntity) -> Either<Failure, AuthUserBean> {

    override fun invoke(it: AuthUserEntity): Either<Failure, AuthUserBean> {
        return Either.Right(it.toBean())
    }
}
