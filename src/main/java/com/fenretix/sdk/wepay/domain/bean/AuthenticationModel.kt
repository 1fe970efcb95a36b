/*
 * Serializable holder pairing a nullable idCardNo with captcha and kaptchaId, where isEncryption
 * defaults to true.
 */
package com.fenretix.sdk.wepay.domain.bean

import java.io.Serializable

data class AuthenticationModel(
    var idCardNo: String?,
    var captcha: String?,
    var kaptchaId: String?,
    // 是否加密
    var isEncryption:Boolean = true
): Serializable
