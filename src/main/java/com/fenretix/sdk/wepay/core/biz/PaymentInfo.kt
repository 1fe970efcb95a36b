/*
 * Carries one payment's inputs as an immutable value that @Parcelize lets pass between Android
 * components: pay type, passwords, bound card details, captcha id, order and product strings, and
 * credit flags.
 */
package com.fenretix.sdk.wepay.core.biz

import android.os.Parcelable
import com.fenretix.sdk.wepay.domain.bean.TransferPayType
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PaymentInfo(
    /**
     *  支付类型
     */
    val payType: TransferPayType,
    val password: String,
    val originPassword: String,
    val bindCardId: String,
    val bindCardBankNumber: String,
    val kaptchaId: String,
    val bindCardPhone: String,
    val productInfo: String,
    val appPayOrderInfo: String,
    val isCreditCard: Boolean,
    val allowCredit: Boolean,
    val bindCardStatus: BindCardStatus,
) : Parcelable {
    /**
     * An empty companion object lets other code declare extension members callable as
     * PaymentInfo.name.
     */
    companion object
}
