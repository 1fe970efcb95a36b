/*
 * Carries the result of a validate-and-query call; every field is nullable, and the nested card,
 * order and wallet entities must also be Serializable when set, or Java serialization of an
 * instance fails.
 */
package com.fenretix.sdk.wepay.domain.entity

import java.io.Serializable

/**
 * The generated equals and hashCode read the contents of bindCards and authItems, so changing
 * either list afterwards changes both results.
 */
data class ValidateAndQueryInfoResultEntity(
    val paymentModel: String?,
    val availBankCardType: String?,
    val remark: String?,
    val status: String?,
    val tokenStatus: String?,
    val cause: String?,

    val businessType: String?,
    val requestId: String?,
    val amount: String?,
    val walletId: String?,
    val payAuthType: String?,
    val hasPassword: Boolean?,
    val bindCards: MutableList<CardEntity>?,

    val authItems: MutableList<String>?,

    val onlinePayOrder: OnlinePayOrderEntity?,
    val appPayOrder: OnlinePayOrderEntity?,

    val withholdingOrder: WithholdingOrderEntity?,
    val wallet: WalletResultEntity?,

    val walletSafety: WalletSafetyEntity?

) : Serializable
