package com.fenretix.sdk.wepay.domain.bean

import java.io.Serializable

/**
 * 设置交易密码
 */
data class SetTradePasswordRequest(
    /**
     * 交易密码
     */
    var payPassWord: String,

    var isEncryption: Boolean = true
) : Serializable
