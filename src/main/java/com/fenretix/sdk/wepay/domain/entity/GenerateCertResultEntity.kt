package com.fenretix.sdk.wepay.domain.entity

import java.io.Serializable

/**@Description
 * generated cert
 */
data class GenerateCertResultEntity(
    val deviceNo: String?,
    val cerToken: String?,
    val pfx: String?,
    val status: String?,
    val code: String?,
    val cause: String?
) : Serializable
