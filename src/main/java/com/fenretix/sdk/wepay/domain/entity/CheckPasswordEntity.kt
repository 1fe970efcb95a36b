package com.fenretix.sdk.wepay.domain.entity

import java.io.Serializable

/**
 * 校验密码结果
 */
data class CheckPasswordEntity(
    val status: String?,
    val code: String?,
    val cause: String?,
    val safeStatus: String?,
    val errorCount: Int?
) : Serializable
