package com.fenretix.sdk.wepay.domain.bean

import java.io.Serializable

/**
 * @description: 刷脸支付开关请求
 */
data class FaceSwitch(
    var facePhoto: String = "",
    var isEncryption: Boolean = true
) :
    Serializable
