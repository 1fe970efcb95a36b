package com.fenretix.sdk.wepay.domain.bean

import java.io.Serializable

/*
 转账接口
 */
data class Transfer(
    var token: String?,
    var bindCardId: String?,
    /**
     * 交易密码
     */
    var payPassWord: String,

    var paymentModel: String,
    var payAuthType: String,

    var facePhoto : String,

    var isEncryption: Boolean = true
) : Serializable
