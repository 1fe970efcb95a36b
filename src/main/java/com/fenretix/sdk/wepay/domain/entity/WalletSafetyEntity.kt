package com.fenretix.sdk.wepay.domain.entity

import java.io.Serializable

/**
 * Both flags stay raw string codes; nothing here maps them to booleans.
 */
data class WalletSafetyEntity(
    val faceScanSwitch: String?, //人脸开关  Y:开  N:关  可修改
    val hasFaceScan: String?   //不可修改          0：人脸信息未录入  1：人脸信息已录入
) : Serializable
