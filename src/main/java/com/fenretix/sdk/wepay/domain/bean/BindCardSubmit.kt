package com.fenretix.sdk.wepay.domain.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * @description 绑卡request
 * On the wire mobile, timestamp and uniqueSign are named phoneNumber, requestId and deviceNo.
 */
data class BindCardSubmit(
        @SerializedName("phoneNumber") var mobile: String,//卡片绑定的手机号
        var bankCardNumber: String,//银行卡号
        @SerializedName("requestId") var timestamp: String,//请求ID
        @SerializedName("deviceNo") var uniqueSign: String,//设备ID
        var allowCredit: String = "false",
    var isEncryption: Boolean = true
) : Serializable
