package com.fenretix.sdk.wepay.domain.bean

import java.io.Serializable

/**
 * 发送验证码接口
 */
data class SendSms(var walletId: String?, var isEncryption: Boolean = true) : Serializable
