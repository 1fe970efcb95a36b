/*
 * Converts the ValidateAndQueryInfoResultEntity from the validate-and-query request into its bean.
 * It is internal like ValidateAndQueryInfoAction, which is its only shown caller.
 */
package com.fenretix.sdk.wepay.net.api

import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.processor.Either
import com.fenretix.sdk.wepay.domain.bean.ValidateAndQueryInfoResultBean
import com.fenretix.sdk.wepay.domain.bean.toBean
import com.fenretix.sdk.wepay.domain.entity.ValidateAndQueryInfoResultEntity

internal object ValidateAndQueryInfoResultMapper : (ValidateAndQueryInfoResultEntity) -> Either<Failure, ValidateAndQueryInfoResultBean> {
    /**
     * 实体类转业务bean
     */
    override fun invoke(it: ValidateAndQueryInfoResultEntity): Either<Failure, ValidateAndQueryInfoResultBean> {
        // This never returns Left, so the request step is the only source of a Failure in this
        // chain.
        return Either.Right(it.toBean());
    }
}
