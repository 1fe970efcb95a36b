/*
 * Maps a CaptchaEntity to a CaptchaBean inside Either, as the second step of the captcha request
 * in SendCaptchaAction.
 */
package com.fenretix.sdk.wepay.net.api

import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.processor.Either
import com.fenretix.sdk.wepay.domain.bean.CaptchaBean
import com.fenretix.sdk.wepay.domain.bean.toBean
import com.fenretix.sdk.wepay.domain.entity.CaptchaEntity

object SendCaptchaResultMapper : (CaptchaEntity) -> Either<Failure, CaptchaBean> {
    /**
     * 实体类转业务bean
     */
    override fun invoke(it: CaptchaEntity): Either<Failure, CaptchaBean> {
        // This never returns Left, so any Failure the caller gets comes from APIHandler.request.
        return Either.Right(it.toBean());
    }
}
