/*
 * Serializable holder for a nullable photo string, where isEncryption defaults to true unless
 * passed.
 */
package com.fenretix.sdk.wepay.domain.bean

import java.io.Serializable

data class AuthPerson(
    var photo: String?,
    // 是否加密
    var isEncryption:Boolean = true
): Serializable
