/*
 * Read-only result pairing a MerchantStatus and kaptchaId with a cause and three description
 * strings.
 */
package com.fenretix.sdk.wepay.domain.bean

data class AuthSmsResultBean(
    val status: MerchantStatus,
    val kaptchaId: String,
    val cause: String,
    val idCardNoDesc: String,
    val nameDesc: String,
    val mobileDesc: String
)
