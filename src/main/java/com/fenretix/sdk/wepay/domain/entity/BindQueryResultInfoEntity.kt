/*
 * Carries a bank-card binding query result as immutable values, every field a nullable String that
 * callers must null-check.
 */
package com.fenretix.sdk.wepay.domain.entity

import java.io.Serializable

/**
 * Implements Serializable, so any field added later must also be serializable.
 */
data class BindQueryResultInfoEntity(
        val bankCardNumber: String?,
        val bankName: String?,
        val bindCardId: String?,
        val bindStatus: String?,
        val cardType: String?,
        val deviceNo: String?,
        val isRoot: String?,
        val merchantId: String?,
        val name: String?,
        val status: String?,
        val token: String?,
        val walletId: String?
) : Serializable
