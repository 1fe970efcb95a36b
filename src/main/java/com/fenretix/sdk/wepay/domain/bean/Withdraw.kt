package com.fenretix.sdk.wepay.domain.bean

import java.io.Serializable

/**
 *  @类功能描述 账户提现
 */
data class Withdraw(
    var token: String?,
    var bindCardId: String?,
    var payPassWord: String,
    var payAuthType: String,
    var facePhoto: String,
    var isEncryption: Boolean = true
) : Serializable
