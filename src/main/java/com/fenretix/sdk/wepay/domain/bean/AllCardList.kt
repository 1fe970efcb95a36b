/*
 * Serializable holder for a token and payAuthType, where isEncryption defaults to true.
 */
package com.fenretix.sdk.wepay.domain.bean

import java.io.Serializable

data class AllCardList(
    var token: String,
    var payAuthType:String,
    // 是否加密
    var isEncryption:Boolean = true
): Serializable
