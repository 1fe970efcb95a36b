/*
 * Converts the PersonAuthEntity from queryPersonAuthStatus into a PersonAuthBean.
 */
package com.fenretix.sdk.wepay.net.api

import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.processor.Either
import com.fenretix.sdk.wepay.domain.bean.PersonAuthBean
import com.fenretix.sdk.wepay.domain.bean.toBean
import com.fenretix.sdk.wepay.domain.entity.PersonAuthEntity

object QueryPersonAuthStatusMapper : Function1<PersonAuthEntity, Either<Failure, PersonAuthBean>> {
    /**
     * Always yields Right, so this step never introduces a Failure; the conversion is left to
     * toBean.
     */
    override fun invoke(it: PersonAuthEntity): Either<Failure, PersonAuthBean> = Either.Right(it.toBean())
}
