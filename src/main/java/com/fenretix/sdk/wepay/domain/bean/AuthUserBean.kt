/*
 * Read-only result with a token, a cause and two MerchantStatus values, status and authStatus.
 */
package com.fenretix.sdk.wepay.domain.bean

data class AuthUserBean(
    val token: String,
    val status: MerchantStatus,
    val cause: String,
    val authStatus: MerchantStatus
)
