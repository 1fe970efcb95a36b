/*
 * Holds one bank card or balance entry: its identity, bank details, display text, type, status
 * flags and creation time. It can be passed between Android components as a Parcelable. Only
 * cardName can change after construction.
 */
package com.fenretix.sdk.wepay.domain.bean

import android.os.Parcelable

import com.fenretix.sdk.wepay.base.extentions.empty

import kotlinx.android.parcel.Parcelize

@Parcelize
data class CardBean(
    val id: String,
    val bankCardNumberDesc: String,
    val bankCode: String,
    val nameDesc: String,
    val bankCardType: CardType,
    val bankName: String,
    val bindStatus: String,
    val bankLogo: String,
    val bankLogoUrl: String,
    val memberId: String,
    val phoneNumber: String,
    val usableMessage: String,
    val balance: String,
    val availBankCardType: AvailBankCardType,
    val createDateTime: Long,
    val active: Boolean,
    val defaultCard: Boolean,
    val isBalanceFoot: Boolean,
    val isSupportCredit: Boolean,
    val usable: Boolean,
    var cardName: String = String.empty()
) : Parcelable
