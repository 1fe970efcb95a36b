/*
 * Converts the UserInfoResultEntity from realNameInfo into a UserInfoResultBean; being internal,
 * it is visible only within its module.
 */
package com.fenretix.sdk.wepay.net.api

import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.processor.Either
import com.fenretix.sdk.wepay.domain.bean.UserInfoResultBean
import com.fenretix.sdk.wepay.domain.bean.toBean
import com.fenretix.sdk.wepay.domain.entity.UserInfoResultEntity

internal object RealNameInfoMapper : Function1<UserInfoResultEntity, Either<Failure, UserInfoResultBean>> {
    /**
     * Always wraps the converted bean in Right, so no Failure arises from mapping.
     */
    override fun invoke(it: UserInfoResultEntity): Either<Failure, UserInfoResultBean> = Either.Right(it.toBean())
}
