package com.fenretix.sdk.wepay.domain.bean

import com.fenretix.sdk.wepay.base.extentions.empty
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * payPassword and faceScan default to String.empty(), so callers may omit either. On the wire the
 * fields are named paymentModel, payPassWord and facePhoto, as in the other payment requests.
 */
data class PaymentReq(
    val token: String,
    val bindCardId: String,
    @SerializedName("paymentModel") val payType: String, // 支付模式
    val payAuthType: String,
    @SerializedName("payPassWord") val payPassword: String = String.empty(), // 支付密码 可为空
    @SerializedName("facePhoto") val faceScan: String = String.empty(),
    val isEncryption: Boolean = true
) : Serializable
