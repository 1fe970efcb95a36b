/*
 * Converts the OcrResultEntity fetched by OcrIdentifyRequest into an OcrResultBean.
 */
package com.fenretix.sdk.wepay.net.api

import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.processor.Either
import com.fenretix.sdk.wepay.domain.bean.OcrResultBean
import com.fenretix.sdk.wepay.domain.bean.toBean
import com.fenretix.sdk.wepay.domain.entity.OcrResultEntity

object OcrIdentifyMapper : Function1<OcrResultEntity, Either<Failure, OcrResultBean>> {
    /**
     * Always returns Right, so this step never adds a Failure; the field conversion itself is done
     * by toBean.
     */
    override fun invoke(it: OcrResultEntity): Either<Failure, OcrResultBean> = Either.Right(it.toBean())
}
