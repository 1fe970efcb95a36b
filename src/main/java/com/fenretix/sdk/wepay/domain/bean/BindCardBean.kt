/*
 * Holds a bind-card result with two MerchantStatus values, an ErrorCode, a CardType and string
 * fields. Every field is required with no defaults, and none can be reassigned.
 */
package com.fenretix.sdk.wepay.domain.bean

import com.fenretix.sdk.wepay.base.exception.ErrorCode

data class BindCardBean(

    val cause: String,
    val bindStatus: MerchantStatus,
    val kaptchaId: String,
    val bindCardId: String,
    val status: MerchantStatus,
    val code: ErrorCode,
    val cardType: CardType,
    val bankName: String,
    val token: String,
    val needRedirect: String,
    val bindCardRedirectUrl: String

)
