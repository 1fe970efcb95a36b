package com.fenretix.sdk.wepay.domain.bean

import java.io.Serializable

/**
 * 找回交易密码
 */
data class RetrieveTradePasswordRequest(
    /**
     * 电话号码
     */
    var mobile: String,
    /**
     * 新交易密码
     */
    var tradePassword: String,
    /**
     * 验证码
     */
    var kaptcha: String
) : Serializable
