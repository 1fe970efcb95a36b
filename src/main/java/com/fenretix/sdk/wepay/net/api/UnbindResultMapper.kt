/*
 * Converts the BindCardEntity returned by the unbind request into a BindCardBean, which is the
 * result type of UnbindAction.
 */
package com.fenretix.sdk.wepay.net.api

import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.processor.Either
import com.fenretix.sdk.wepay.domain.bean.BindCardBean
import com.fenretix.sdk.wepay.domain.bean.toBean
import com.fenretix.sdk.wepay.domain.entity.BindCardEntity

object UnbindResultMapper : (BindCardEntity) -> Either<Failure, BindCardBean> {
    /**
     * 实体类转业务bean
     */
    override fun invoke(it: BindCardEntity): Either<Failure, BindCardBean> {
        // This is always Right, and toBean does the field conversion.
        return Either.Right(it.toBean());
    }
}
