/*
 * Holds one card binding query result as immutable values.
 */
package com.fenretix.sdk.wepay.domain.bean

/**
 * Only cardType and status are typed; isRoot and bindStatus stay plain strings.
 */
data class BindQueryResultInfoBean(
    val bankCardNumber: String,
    val bankName: String,
    val bindCardId: String,
    val bindStatus: String,
    val cardType: CardType,
    val deviceNo: String,
    val isRoot: String,
    val merchantId: String,
    val name: String,
    val status: MerchantStatus,
    val token: String,
    val walletId: String
)
