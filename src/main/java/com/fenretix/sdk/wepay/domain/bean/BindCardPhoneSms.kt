package com.fenretix.sdk.wepay.domain.bean

import java.io.Serializable

/**
 * @description 获取绑卡短信验证码request

 */
data class BindCardPhoneSms(
    var phoneNumber: String?,//手机号
    var kaptchaId: String?,//图形验证码id
    var captcha: String,//图形验证码值
    var businessType: String,//业务类型
    var isEncryption: Boolean = true
) : Serializable
