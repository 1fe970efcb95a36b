/*
 * Immutable Serializable captcha response whose three fields are all nullable Strings.
 */
package com.fenretix.sdk.wepay.domain.entity

import java.io.Serializable

data class CaptchaEntity(
        val kaptchaId: String?,
        val status: String?,
        val cause: String?
) : Serializable
