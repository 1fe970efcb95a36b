/*
 * Serializable password-check data; the token may be null, and encryption defaults to true.
 */
package com.fenretix.sdk.wepay.domain.bean

import java.io.Serializable

data class ValidatePassword(
    var token: String?,
    var payPassWord: String,
    var authType: String,
    var facePhoto: String,
    var isEncryption: Boolean = true
) : Serializable
