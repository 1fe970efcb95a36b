package com.fenretix.sdk.wepay.domain.entity

import java.io.Serializable

/**@Description
 * face
 */
data class FaceSwitchResultInfoEntity(
    val deviceNo: String?,
    val faceScanSwitch: String?,
    val merchantId: String?,
    val status: String?,
    val code: String?,
    val cause: String?,
    val walletId: String?
) : Serializable
