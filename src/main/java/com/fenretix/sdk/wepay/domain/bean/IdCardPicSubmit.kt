/*
 * Serializable payload that carries both sides of an ID card as base64 images, together with the
 * card's text fields.
 */
package com.fenretix.sdk.wepay.domain.bean

import java.io.Serializable

/**
 * Every field has a default (empty strings, and isEncryption true), so a no-argument instance can
 * be created and its var fields filled in afterwards.
 */
data class IdCardPicSubmit(
    var requestId: String="",
    var address: String="",//地址
    var backBase64: String = "",//背面base64
    var backBase64Suffix: String = "",//背面base64Suffix
    var birthday: String = "",//生日
    var frontBase64: String = "",//正面base64
    var frontBase64Suffix: String = "",//正面base64Suffix
    var idCardNumber: String = "",//证件号码
    var issue: String = "",//签发机关
    var nation: String = "",//名族
    var period: String = "",//有效期限
    var sex: String = "",//性别
    var isEncryption: Boolean = true
):Serializable
