package com.fenretix.sdk.wepay.domain.entity

import java.io.Serializable

/**
 * Description: 银行卡实体类
 *
 */
data class CardEntity(
    val id: String?,
    val bankCardNumberDesc: String?,
    val bankCode: String?,
    val nameDesc: String?,
    val bankCardType: String?,
    val bankName: String?,
    val bindStatus: String?,
    val bankLogo: String?,
    val bankLogoUrl: String?,
    val memberId: String?,
    val phoneNumber: String?,
    val usableMessage: String?,
    val blance: String?,
    val availBankCardType: String?,
    val createDateTime: Long?,
    val active: Boolean?,
    val defaultCard: Boolean?,
    val isBalanceFoot: Boolean?,
    val isSupportCredit: Boolean?,
    val usable: Boolean?

) : Serializable
