package com.fenretix.sdk.wepay.domain.bean

import java.io.Serializable

/**
 * 发送短信
 */
data class BindSendSms(
    var phoneNumber: String?,
    var isEncryption: Boolean = true
) : Serializable
