package com.fenretix.sdk.wepay.domain.entity

import java.io.Serializable

/**@Description
 * id card pic submit
 */
data class IdCardPicSubmitResultEntity(
    val orderStatus: String?,
    val tipsMessage: String?,
) : Serializable
