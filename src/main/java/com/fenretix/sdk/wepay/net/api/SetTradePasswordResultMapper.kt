/*
 * Turns the CheckPasswordEntity from the trade-password request into a CheckPasswordBean for
 * SetTradePasswordAction.
 */
package com.fenretix.sdk.wepay.net.api

import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.processor.Either
import com.fenretix.sdk.wepay.domain.bean.CheckPasswordBean
import com.fenretix.sdk.wepay.domain.bean.toBean
import com.fenretix.sdk.wepay.domain.entity.CheckPasswordEntity

object SetTradePasswordResultMapper : (CheckPasswordEntity) -> Either<Failure, CheckPasswordBean> {
    /**
     * 实体类转业务bean
     */
    override fun invoke(it: CheckPasswordEntity): Either<Failure, CheckPasswordBean> {
        // This never yields Left, so a Right here only means the entity was converted.
        return Either.Right(it.toBean());
    }
}
