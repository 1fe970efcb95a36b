/*
 * Converts the AuthUserEntity from the authSingleIdCardNo response to an AuthUserBean with toBean
 * and always returns it as Either.Right, never a Failure.
 */
package com.fenretix.sdk.wepay.net.api

import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.processor.Either
import com.fenretix.sdk.wepay.domain.bean.AuthUserBean
import com.fenretix.sdk.wepay.domain.bean.toBean
import com.fenretix.sdk.wepay.domain.entity.AuthUserEntity

internal object AuthSingleIdCardNoConverter : (AuthUserEntity) -> Either<Failure, AuthUserBean> {
    override fun invoke(it: AuthUserEntity): Either<Failure, AuthUserBean> {
        return Either.Right(it.toBean())
    }
}
