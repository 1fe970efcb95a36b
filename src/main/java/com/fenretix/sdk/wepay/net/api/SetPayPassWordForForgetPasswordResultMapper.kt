/*
 * Converts the CheckPasswordEntity from the forgotten-password request into a CheckPasswordBean.
 * Its body matches the other two CheckPasswordEntity mappers, but it is kept as its own object.
 */
package com.fenretix.sdk.wepay.net.api

import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.processor.Either
import com.fenretix.sdk.wepay.domain.bean.CheckPasswordBean
import com.fenretix.sdk.wepay.domain.bean.toBean
import com.fenretix.sdk.wepay.domain.entity.CheckPasswordEntity

object SetPayPassWordForForgetPasswordResultMapper : (CheckPasswordEntity) -> Either<Failure, CheckPasswordBean> {
    /**
     * 实体类转业务bean
     */
    override fun invoke(it: CheckPasswordEntity): Either<Failure, CheckPasswordBean> {
        // There is no Left branch, and the entity is never checked for an error state here.
        return Either.Right(it.toBean());
    }
}
