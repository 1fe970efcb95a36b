/*
 * Converts the BindListEntity from queryPaymentModelList into a BindListBean.
 */
package com.fenretix.sdk.wepay.net.api

import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.processor.Either
import com.fenretix.sdk.wepay.domain.bean.BindListBean
import com.fenretix.sdk.wepay.domain.bean.toBean
import com.fenretix.sdk.wepay.domain.entity.BindListEntity

object QueryPaymentModelListMapper : Function1<BindListEntity, Either<Failure, BindListBean>> {
    /**
     * Wraps the toBean result in Right unconditionally; this mapper has no failure path of its
     * own.
     */
    override fun invoke(it: BindListEntity): Either<Failure, BindListBean> = Either.Right(it.toBean())
}
