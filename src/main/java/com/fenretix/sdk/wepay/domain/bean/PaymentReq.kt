package com.fenretix.sdk.wepay.domain.bean

import com.fenretix.sdk.wepay.base.extentions.empty
import java.io.Serializable

/**
 * payPassWord and facePhoto default to String.empty(), so callers may omit either.
 */
data class PaymentReq(
    val token: String,
    val bindCardId: String,
    val paymentModel: String, // 支付模式
    val payAuthType: String,
    val payPassWord: String = String.empty(), // 支付密码 可为空
    val facePhoto: String = String.empty(),
    val isEncryption: Boolean = true
) : Serializable
