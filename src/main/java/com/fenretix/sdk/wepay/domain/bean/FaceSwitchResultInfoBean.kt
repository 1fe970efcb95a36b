package com.fenretix.sdk.wepay.domain.bean

import com.fenretix.sdk.wepay.base.exception.ErrorCode

/**
 * @description: 刷脸支付开关返回值
 */

data class FaceSwitchResultInfoBean(
    val deviceNo: String,
    val faceScanSwitch: String,
    val merchantId: String,
    val status: MerchantStatus,
    val code: ErrorCode,
    val cause: String,
    val walletId: String
)
