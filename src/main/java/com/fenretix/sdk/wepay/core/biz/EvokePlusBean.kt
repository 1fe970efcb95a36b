/*
 * Parcelable bundle that joins account, user, wallet-safety and payment data so they travel as one
 * object.
 */
package com.fenretix.sdk.wepay.core.biz

import android.os.Parcelable
import com.fenretix.sdk.wepay.domain.bean.WalletSafetyBean
import kotlinx.android.parcel.Parcelize

@Parcelize
data class EvokePlusBean(val accountInfo: AccountInfo,
                         val userInfo: UserInfo,
                         val walletSafe: WalletSafetyBean,
                         val paymentInfo: PaymentInfo) : Parcelable {
    companion object
}
