/*
 * Converts a FaceSwitchResultInfoEntity into a FaceSwitchResultInfoBean using toBean and always
 * returns Either.Right; it has the same body as FaceScanConfigCloseMapper but is a separate
 * object.
 */
package com.fenretix.sdk.wepay.net.api

import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.processor.Either
import com.fenretix.sdk.wepay.domain.bean.FaceSwitchResultInfoBean
import com.fenretix.sdk.wepay.domain.bean.toBean
import com.fenretix.sdk.wepay.domain.entity.FaceSwitchResultInfoEntity

internal object FaceScanConfigOpenMapper : (FaceSwitchResultInfoEntity) -> Either<Failure, FaceSwitchResultInfoBean> {
    override operator fun invoke(it: FaceSwitchResultInfoEntity): Either<Failure, FaceSwitchResultInfoBean> {
        return Either.Right(it.toBean())
    }
}
