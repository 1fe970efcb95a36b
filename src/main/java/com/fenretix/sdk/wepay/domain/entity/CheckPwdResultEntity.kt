package com.fenretix.sdk.wepay.domain.entity

import java.io.Serializable

/**
 * 校验密码结果
 */
data class CheckPwdResultEntity(
    val cause: String?,
    val code: String?,
    val errorCount: String?,
    val freezeCount: String?,
    val merchantId: String?,
    val orderStatus: String?,
    val retryTime: String?,
    val status: String?,
    val walletId: String?
) : Serializable
