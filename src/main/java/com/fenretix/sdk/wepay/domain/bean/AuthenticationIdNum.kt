/*
 * Serializable holder for a nullable idCardNo, where isEncryption defaults to true unless passed.
 */
package com.fenretix.sdk.wepay.domain.bean

import java.io.Serializable

data class AuthenticationIdNum(
    var idCardNo: String?,
    // 是否加密
    var isEncryption:Boolean = true
): Serializable
