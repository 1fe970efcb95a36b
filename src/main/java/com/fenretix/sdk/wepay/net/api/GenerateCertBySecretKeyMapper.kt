/*
 * Stateless mapper that turns a GenerateCertResultEntity into a GenerateCertResultBean via toBean;
 * it always returns Either.Right, so only the request step can yield a Left.
 */
package com.fenretix.sdk.wepay.net.api

import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.processor.Either
import com.fenretix.sdk.wepay.domain.bean.GenerateCertResultBean
import com.fenretix.sdk.wepay.domain.bean.toBean
import com.fenretix.sdk.wepay.domain.entity.GenerateCertResultEntity

internal object GenerateCertBySecretKeyMapper :
    (GenerateCertResultEntity) -> Either<Failure, GenerateCertResultBean> {
    override operator fun invoke(it: GenerateCertResultEntity): Either<Failure, GenerateCertResultBean> {
        return Either.Right(it.toBean())
    }
}
