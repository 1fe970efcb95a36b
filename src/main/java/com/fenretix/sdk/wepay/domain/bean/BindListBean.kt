/*
 * Immutable holder for a balance, two MerchantStatus values, a cause, available card types, bound
 * cards and credit support.
 */
package com.fenretix.sdk.wepay.domain.bean

data class BindListBean(
    val balance: String,
    val queryStatus: MerchantStatus,
    val cause: String,
    val status: MerchantStatus,
    val availBankCardType: AvailBankCardType,
    val bindCards: List<CardBean>,
    val supportCredit: Boolean
)
