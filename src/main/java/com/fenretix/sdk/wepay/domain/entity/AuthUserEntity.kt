package com.fenretix.sdk.wepay.domain.entity

import java.io.Serializable

/**
 * 用户认证结果
 */
data class AuthUserEntity(
    /**
     * user-token
     */
    val token: String?,
    /**
     * 请求状态信息
     */
    val status: String?,
    /**
     * 请求错误的原因
     */
    val cause: String?,
    /**
     * 认证状态
     */
    val authStatus: String?
):Serializable
