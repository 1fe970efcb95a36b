/*
 * Serializable holder of a wallet query result; every field, including the balance, is a nullable
 * string, so callers must null-check and parse values themselves.
 */
package com.fenretix.sdk.wepay.domain.entity

import java.io.Serializable

data class WalletResultEntity(
    val walletId: String?, //钱包ID
    val status: String?,    //申请认证返回码,状态
    val balance: String?,    //电子账户余额
    val cause: String?,    //未通过原因
    val idCardNoDesc: String?,    //认证银行卡号/身份证号/主体证件号，不需要密的都显示明文，需要加密（身份证+手机号，皆加密）的都显示加密的信息
    val nameDesc: String?,    //如果有中文名，显示中文名。没有的显示英文名
    val mobileDesc: String?    //认证手机号
) : Serializable
