/*
 * Immutable result of certificate generation, pairing the returned device number, token and pfx
 * with a merchant status, an error code and a cause.
 */
package com.fenretix.sdk.wepay.domain.bean

import com.fenretix.sdk.wepay.base.exception.ErrorCode

data class GenerateCertResultBean(
    val deviceNo: String,
    val cerToken: String,
    val pfx: String,
    val status: MerchantStatus,
    val code: ErrorCode,
    val cause: String
)
