/*
 * Carries the identifiers and payment state for one wallet call as an immutable, Parcelable value
 * that can be passed between Android components. Only token and requestId must be supplied. Every
 * other property has a default: merchantId and walletId are read from KeyMeta, and the rest are
 * empty strings, false or UNKNOWN values. createEmpty builds such an instance with a blank token
 * and requestId, and callers can derive changed instances through the data class copy.
 */
package com.fenretix.sdk.wepay.core.meta

import app.biz.page.DefaultsBase
import com.fenretix.sdk.wepay.base.extentions.empty
import com.fenretix.sdk.wepay.core.biz.AccountInfo
import com.fenretix.sdk.wepay.core.biz.BindCardStatus
import com.fenretix.sdk.wepay.core.biz.EvokePlusBean
import com.fenretix.sdk.wepay.core.biz.PaymentInfo
import com.fenretix.sdk.wepay.core.biz.UserInfo
import com.fenretix.sdk.wepay.domain.bean.TransferPayType
import com.fenretix.sdk.wepay.domain.bean.WalletSafetyBean
import com.fenretix.sdk.wepay.net.bean.PayAuthType
import kotlinx.android.parcel.Parcelize
import android.os.Parcelable
import kotlin.jvm.JvmStatic

/**
 * Parcelize generates the Parcel writing and reading code from the constructor properties, so each
 * of them must be a Parcelable-compatible type.
 */
@Parcelize
data class Evoke(
    val merchantId: String = KeyMeta.merchantId,
    val walletId: String = KeyMeta.walletId,
    val token: String,
    val requestId: String,
    val payMode: PayAuthType = PayAuthType.UNKNOWN,
    val plusBean: EvokePlusBean
        = EvokePlusBean(
            AccountInfo.createEmpty(),
            UserInfo(String.empty(),String.empty(),String.empty(),String.empty()),
            WalletSafetyBean.Null(),
            PaymentInfo(
                payType = TransferPayType.BALANCE,
                password = String.empty(),
                originPassword = String.empty(),
                bindCardId = String.empty(),
                bindCardBankNumber = String.empty(),
                kaptchaId = String.empty(),
                bindCardPhone = String.empty(),
                productInfo = String.empty(),
                appPayOrderInfo = String.empty(),
                isCreditCard = false,
                allowCredit = false,
                bindCardStatus = BindCardStatus.UNKNOWN
            )
        ),
    val certStatus: CertStatus = CertStatus.UNKNOWN,
    val noneTokenBiz: Boolean = false,
    val kaptchaId: String = String.empty(),
    val checkPwdType: CheckPasswordType = CheckPasswordType.UNKNOWN,
    val cashCounterResultLabel: String = String.empty(),
    val needPasswordCheck: Boolean = false
) : DefaultsBase(), Parcelable {

    /**
     * Returns the same value as the property, but under the JVM name certStatus() instead of the
     * generated getter getCertStatus().
     */
    fun certStatus(): CertStatus {
        return certStatus
    }

    companion object {
        /**
         * Lets Java callers write Evoke.createEmpty() without going through Companion.
         */
        @JvmStatic
        fun createEmpty(): Evoke {
            // Named arguments leave every other parameter at its default, including the KeyMeta
            // ids.
            return Evoke(token = String.empty(), requestId = String.empty())
        }
    }
}
