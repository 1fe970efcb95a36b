/*
 * Runs the Retrofit validation call through APIHandler.request, turning it into an Either that
 * holds a Failure or the parsed ValidateTokenResult.
 */
package com.welmebex.service.sdk.net.api

import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.processor.Either
import com.fenretix.sdk.wepay.net.client.APIHandler
import com.welmebex.service.sdk.net.bean.ServiceBeans

class ValueAddServiceApi(val service: ValueAddService) {

    fun serviceValidateToken(param:Any): Either<Failure, ServiceBeans.ValidateTokenResult> =
        APIHandler.request(service.serviceValidateToken(param))
}
