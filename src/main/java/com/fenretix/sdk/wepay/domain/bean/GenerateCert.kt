/*
 * Serializable request for generating a certificate for a device, with optional ID card number and
 * captcha fields.
 */
package com.fenretix.sdk.wepay.domain.bean

import java.io.Serializable

data class GenerateCert(
    var deviceDesc: String, var idCardNo: String?,
    var captcha: String?,//验证码
    var kaptchaId: String?//验证码ID
) : Serializable
