/*
 * Carries a token-validation result as a Serializable data class; every field is nullable, so
 * callers must handle a missing status, amount or authItems.
 */
package com.fenretix.sdk.wepay.domain.entity

import java.io.Serializable

data class ValidateTokenResultEntity(
    val remark: String?,
    val status: String?,
    val tokenStatus: String?,
    val cause: String?,
    val businessType: String?,
    val requestId: String?,
    val amount: String?,
    val walletId: String?,
    val businessUrl: String?,
    val openId: String?,
    val hasPassword: Boolean?,
    val authItems: MutableList<String>?
) : Serializable
