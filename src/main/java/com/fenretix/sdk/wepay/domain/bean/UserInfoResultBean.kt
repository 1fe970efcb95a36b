package com.fenretix.sdk.wepay.domain.bean

/**
 * 功能描述：获取用户信息
 *
 **/
internal data class UserInfoResultBean (
    val deviceNo: String,
    /** 证件号描述 */
    val idCardNoDesc: String,
    /** 是否需要上传证件 */
    val idCardPicStatus: String,
    /** 证件有效期 格式：yyyy-MM-dd,yyyy-MM-dd*/
    val idCardValidity: String,
    /** 证件类型 */
    val idCardType: CardType,
    /** 是否被ROOT */
    val isRoot: String,
    val merchantId: String,
    /** 用户证件描述 */
    val nameDesc: String,
    /** 国籍 */
    val nationality: String,
    val status: MerchantStatus,
    /** 证书版本 */
    val version: String,
    val walletId: String
)
