/*
 * Converts the BindQueryResultInfoEntity parsed from the bindQueryResult response into a
 * BindQueryResultInfoBean via toBean and always wraps it in Either.Right. This conversion step
 * never returns a Failure.
 */
package com.fenretix.sdk.wepay.net.api

import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.processor.Either
import com.fenretix.sdk.wepay.domain.bean.BindQueryResultInfoBean
import com.fenretix.sdk.wepay.domain.bean.toBean
import com.fenretix.sdk.wepay.domain.entity.BindQueryResultInfoEntity

internal object BindQueryResultConverter : (BindQueryResultInfoEntity) -> Either<Failure, BindQueryResultInfoBean> {
    override fun invoke(it: BindQueryResultInfoEntity): Either<Failure, BindQueryResultInfoBean> {
        return Either.Right(it.toBean())
    }
}
