/*
 * Carries a wallet's face-scan setting and status as Parcelable strings; the companion builds an
 * empty or an enabled instance.
 */
package com.fenretix.sdk.wepay.domain.bean

import android.os.Parcelable
import com.fenretix.sdk.wepay.base.extentions.empty
import kotlinx.android.parcel.Parcelize

/**
 *  @类功能描述  钱包安全
 */
@Parcelize
data class WalletSafetyBean(val faceScanSwitch: String, val hasFaceScan: String) : Parcelable {
    companion object {
        /**
         * Non-null placeholder: both fields come from String.empty().
         */
        fun Null(): WalletSafetyBean {
            return WalletSafetyBean(String.empty(), String.empty())
        }

        // 已开通刷脸：faceScanSwitch 为 OPEN，hasFaceScan 为 true
        fun enable(): WalletSafetyBean {
            return WalletSafetyBean("OPEN", true.toString())
        }
    }
}
