/*
 * Read-only result giving a MerchantStatus, its cause text and the list of authItems strings.
 */
package com.fenretix.sdk.wepay.domain.bean

data class AuthSourceBean(
    val status: MerchantStatus,
    val cause: String,
    val authItems: List<String>
)
