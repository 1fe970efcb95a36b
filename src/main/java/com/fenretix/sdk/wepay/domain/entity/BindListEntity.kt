package com.fenretix.sdk.wepay.domain.entity

import java.io.Serializable

/**
 * 绑卡列表
 */
data class BindListEntity(
    /**
     * 用户余额
     */
    val balance: String?,
    /**
     * 是否有结算卡
     */
    val queryStatus: String?,
    /**
     * 错误原因
     */
    val cause: String?,
    /**
     * 请求状态信息
     */
    val status: String?,
    /**
     * 充值卡类型列表
     */
    val availBankCardType: String?,
    /**
     * 绑定的银行卡列表
     */
    val bindCards: MutableList<CardEntity>?,
) :Serializable
