package com.fenretix.sdk.wepay.domain.bean

import com.fenretix.sdk.wepay.base.exception.ErrorCode

/**
 * @description: 验证支付密码接口返回值
 */
data class CheckPwdResultBean(
    val cause: String,
    val code: ErrorCode,
    val errorCount: String,
    val freezeCount: String,
    val merchantId: String,
    val orderStatus: MerchantStatus,
    val retryTime: String,
    val walletId: String,
    val status: MerchantStatus
)
