package com.fenretix.sdk.wepay.domain.bean

import java.io.Serializable

/**
 * @description: 验证支付密码请求实体
 */
data class CheckTradePasswordRequest(var payPassWord: String, var isEncryption: Boolean = true) :
    Serializable
