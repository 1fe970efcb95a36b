/*
 * Converts a CaptchaEntity into a CaptchaBean, the result type of this SMS-sending step.
 */
package com.fenretix.sdk.wepay.net.api

import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.processor.Either
import com.fenretix.sdk.wepay.domain.bean.CaptchaBean
import com.fenretix.sdk.wepay.domain.bean.toBean
import com.fenretix.sdk.wepay.domain.entity.CaptchaEntity

object SendBindCardPhoneSmsMapper : Function1<CaptchaEntity, Either<Failure, CaptchaBean>> {
    /**
     * Always returns Right; the conversion itself is done by toBean and adds no failure case.
     */
    override fun invoke(it: CaptchaEntity): Either<Failure, CaptchaBean> = Either.Right(it.toBean())
}
