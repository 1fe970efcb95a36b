/*
 * Serializable holder for a secret key and an encryption flag.
 */
package com.fenretix.sdk.wepay.domain.bean

import java.io.Serializable

data class AutoGenerateCertBySecretKey(
    var secretKey: String = "",
    var isEncryption: Boolean = false
): Serializable
