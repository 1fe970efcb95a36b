package com.fenretix.sdk.wepay.domain.bean

import java.io.Serializable

/**
 * Unlike ValidatePassword, the token here cannot be null; encryption still defaults to on.
 * isFirstCheckCert marks the check made right after the certificate step of an evoke.
 */
data class ValidateToken(
    var token: String,
    var isFirstCheckCert: Boolean = false,
    var isEncryption: Boolean = true
) : Serializable
