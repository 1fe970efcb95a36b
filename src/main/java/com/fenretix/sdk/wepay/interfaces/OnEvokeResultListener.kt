package com.fenretix.sdk.wepay.interfaces

import com.fenretix.sdk.wepay.net.bean.AuthType
import com.fenretix.sdk.wepay.net.bean.Status

/**
 * 接口调用结果回调接口(Interface Callback)
 */
interface OnEvokeResultListener {

    /**
     * 统一回调接口.
     * @param source    来源类型.
     * @param status    接口最终状态.
     * @param cause     如果失败将对应描述.
     */
    fun onEvokeResult(
        source: AuthType,
        status: Status,
        cause: String
    )

    /**
     * 设置6位数字口令结果回调
     */
    fun onFirstPasswordResult(status: Status, cause: String)

    // ================== 各自独立回调 ===========================

    /**
     * 口令认证回调.（既设置为：验证支付密码）(Interface Callback)
     */
    fun onValidatePasswordResult(status: Status, cause: String)


    /**
     * 自动认证证书回调.
     */
    fun onAutoCheckCerResult(status: Status, cause: String)

    /**
     * 人工认证回调.
     */
    fun onManualCheckCerResult(status: Status, cause: String)

    /**
     * 支付密码认证回调.
     */
    fun onOnlinePayResult(status: Status, cause: String)

    /**
     * 证书认证回调.
     */
    fun onVerifyCertResult(status: Status, cause: String)

    /**
     * 人脸认证（只返回）.
     */
    fun onAuthPersonResult(status: Status, cause: String)

    /**
     * APP支付认证
     */
    fun onAppPayResult(status: Status, cause: String)

    /**
     * 自动代扣认证
     */
    fun onWithholdingResult(status: Status, cause: String)

    /**
     * 查询代扣密码认证的代扣卡，供客户端展示
     */
    fun onAccessCardListResult(status: Status, cause: String)


    /**
     * 自动充值
     */
    fun onRechargeResult(status: Status, cause: String)

    /**
     * 归集转账
     */
    fun onTransferResult(status: Status, cause: String)


    /**
     * 安全保险
     */
    fun onAccessSafetyResult(status: Status, cause: String)

    /**
     * 安全保险开通人脸认证
     */
    fun onAccessSafetyOpenFaceResult(status: Status, cause: String)

    /**
     * 红包
     */
    fun onRedPacketResult(status: Status, cause: String)

    /**
     * 增值类发货
     */
    fun onValueAddedResult(status: Status, cause: String)

}
