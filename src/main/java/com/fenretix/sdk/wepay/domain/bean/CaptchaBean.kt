package com.fenretix.sdk.wepay.domain.bean

/**
 *  获取验证码图片id
 */
data class CaptchaBean(
    val kaptchaId: String,
    val status: MerchantStatus,
    val cause: String
)
