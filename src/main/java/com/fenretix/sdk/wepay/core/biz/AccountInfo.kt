/*
 * Parcelable snapshot of the payer's account for a payment: display and raw amount and balance
 * strings, payment card, card list, fee and flags for balance-only payment, credit support and
 * card binding. createEmpty builds a placeholder with empty strings, zero fee, no cards and every
 * flag false.
 */
package com.fenretix.sdk.wepay.core.biz

import android.os.Parcelable
import com.fenretix.sdk.wepay.base.extentions.empty
import com.fenretix.sdk.wepay.domain.bean.CardBean
import kotlinx.android.parcel.Parcelize

/**
 * @param onlySupportBalance 只支持余额支付
 * @param feeAmount 手续费
 * @param needBind 需要绑卡
 */
@Parcelize
data class AccountInfo(
    val amount: String, val amountValue: String,
    val balance: String, val balanceValue: String,
    val payCard: String,
    val onlySupportBalance: Boolean,
    val supportCredit: Boolean,
    val feeAmount: Double,
    val cardList: List<CardBean>,
    val openPaymentCardList: Boolean,
    val needBind: Boolean = false
) : Parcelable {
    companion object {
        fun createEmpty(): AccountInfo =
            AccountInfo(String.empty(), String.empty(), String.empty(), String.empty(),
                String.empty(),
                onlySupportBalance = false,
                supportCredit = false,
                feeAmount = 0.0,
                cardList = listOf(),
                openPaymentCardList = false)
    }
}
