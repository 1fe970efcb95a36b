/*
 * Immutable Serializable holder; all eleven fields are nullable Strings, including needRedirect,
 * so flags arrive as text rather than Boolean.
 */
package com.fenretix.sdk.wepay.domain.entity

import java.io.Serializable

/**
 * Data class equality compares all eleven fields, so two instances differing only in token are
 * unequal.
 */
data class BindCardEntity(
    /**
     * 请求错误原因
     */
    val cause: String?,
    /**
     * 绑卡状态
     */
    val bindStatus: String?,
    /**
     * 验证码id
     */
    val kaptchaId: String?,

    /**
     * 绑定银行卡id
     */
    val bindCardId: String?,


    /**
     * 请求状态
     */
    val status: String?,

    /**
     * 绑卡结果
     */
    val code: String?,

    /**
     * 卡类型
     */
    val cardType: String?,

    /**
     * 银行名称
     */
    val bankName: String?,

    /**
     * user-token
     */
    val token: String?,

    /**
     * 是否需要跳转URL
     */
    val needRedirect: String?,

    /**
     * 绑卡 重定向url
     */
    val bindCardRedirectUrl: String?,

    ):Serializable
