package com.fenretix.sdk.wepay.domain.bean

import java.io.Serializable

/**
 * Unlike ValidatePassword, the token here cannot be null; encryption still defaults to on.
 */
data class ValidateToken(var token: String, var isEncryption: Boolean = true) : Serializable
