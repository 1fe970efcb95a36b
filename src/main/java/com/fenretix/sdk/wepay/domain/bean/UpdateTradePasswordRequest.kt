package com.fenretix.sdk.wepay.domain.bean

import java.io.Serializable

/**
 * 修改交易密码
 */
data class UpdateTradePasswordRequest(
    /**
     * 原交易密码
     */
    var tradePassword: String,
    /**
     * 新交易密码
     */
    var newTradePassword: String,
    var isEncryption: Boolean = true
) : Serializable
