package com.fenretix.sdk.wepay.domain.bean

/** 查询人脸认证结果及门店状态 **/
data class PersonAuthBean(
    val personAuthStatus: PersonAuthStatus, // 人脸认证结果
    val status: MerchantStatus,// 门店状态
    val enableFaceAuth: Boolean
)
