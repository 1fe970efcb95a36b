package com.fenretix.sdk.wepay.domain.bean

import java.io.Serializable

// 通过原密码修改支付密码 (是否加密,  支付密码)
data class PayPassWordValidOriginal(
        var originalPayPassWord: String,
        var payPassWord: String,
        var isEncryption: Boolean = true
) : Serializable
