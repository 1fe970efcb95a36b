package com.fenretix.sdk.wepay.domain.bean

import com.fenretix.sdk.wepay.base.exception.ErrorCode

/**
 * 检查 密码安全 状态
 */
data class CheckPasswordBean(
    val status: MerchantStatus,
    val code: ErrorCode,
    val cause: String,
    val safeStatus: MerchantStatus,
    val errorCount: Int
)
