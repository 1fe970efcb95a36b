/*
 * Immutable result of a token check, pairing merchant and token status with the business type,
 * request flow, wallet, amount, password flag and the supported authentication items.
 */
package com.fenretix.sdk.wepay.domain.bean

import com.fenretix.sdk.wepay.core.meta.FenretixBizCode

data class ValidateTokenResultBean(
    val remark: String, // 备注
    val status: MerchantStatus, // 商户状态
    val tokenStatus: String, // token验证状态
    val cause: String,
    val businessType: FenretixBizCode,  // 业务类型
    val requestId: String, // 商户的请求流水
    val amount: String,
    val walletId: String, // 钱包Id
    val businessUrl: String,
    val openId: String,
    val hasPassword: Boolean, // 是否有设置交易密码,true已设置,false未设置。
    val authItems: List<String> // 认证的支持哪些方式
)
