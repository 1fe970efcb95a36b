/*
 * Mutable, serializable set of inputs for confirming a card binding; only bindCardId accepts null.
 */
package com.fenretix.sdk.wepay.domain.bean

import java.io.Serializable

data class BindCardConfirm(
    var bindCardId: String?,  // 绑卡id
    var kaptchaCode: String, // 验证码
    var bankCardExpireYear: String, // 有效期年月-年
    var bankCardExpireMonth: String, // 有效期月-月
    var bankCardCvv: String, // 卡背面三位数字
    var businessType: String,  // 业务类型
    var isEncryption: Boolean = true,
) : Serializable
