/*
 * Groups the token validation request and response models.
 */
package com.welmebex.service.sdk.net.bean

object ServiceBeans {
    /**
     * Request body; isEncryption is true unless the caller passes a value.
     */
    data class ValidateToken(var token:String, var isEncryption:Boolean = true)
    /**
     * Response model; only authItems, cause and hasPassword have defaults, so every other field
     * must be supplied when it is built.
     */
    data class ValidateTokenResult(
        var authItems: Array<String>? = null,
        var status: String,
        var tokenStatus: String,
        var cause:String = "未知异常",
        var businessType: String,
        var requestId: String,
        var amount: String,
        var walletId: String,
        var businessUrl: String,
        var openId: String,
        var urlWithParams: String,
        var hasPassword:Boolean = false
    )
}
