package com.fenretix.sdk.wepay.domain.bean

import java.io.Serializable

/**
 * @description 绑卡request

 */
data class BindCardSubmit(
        var phoneNumber: String,//卡片绑定的手机号
        var bankCardNumber: String,//银行卡号
        var requestId: String,//请求ID
        var deviceNo: String,//设备ID
        var allowCredit: String = "false",
    var isEncryption: Boolean = true
) : Serializable
