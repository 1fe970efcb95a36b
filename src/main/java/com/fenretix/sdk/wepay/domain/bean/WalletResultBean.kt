/*
 * Immutable wallet data holding merchant status, balance and identity descriptions, plus a factory
 * for a placeholder instance.
 */
package com.fenretix.sdk.wepay.domain.bean

import com.fenretix.sdk.wepay.base.extentions.empty

data class WalletResultBean(
    val walletId: String,
    val status: MerchantStatus, // 商户状态
    val balance: String,
    val cause: String, //状态原因描述
    val idCardNoDesc: String,
    val nameDesc: String,
    val mobileDesc: String
) {

    companion object {
        /**
         * Builds a placeholder in which every string field gets String.empty() and the status is
         * MerchantStatus.UNKNOWN.
         */
        fun Null() = WalletResultBean(
            String.empty(),
            MerchantStatus.UNKNOWN,
            String.empty(),
            String.empty(),
            String.empty(),
            String.empty(),
            String.empty()
        )
    }
}
