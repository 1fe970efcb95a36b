/*
 * Business failures extend Failure by adding a FenretixBizCode. Each nested type fixes the status
 * (mostly FAIL, CANCEL for user cancellation, SUCCESS for repeat face authentication) and may
 * preset the bizCode or the cause text. Wrapper types carry another BizFailure so callers can read
 * the inner failure's details.
 */
package com.fenretix.sdk.wepay.base.exception

import com.fenretix.sdk.wepay.base.extentions.empty
import com.fenretix.sdk.wepay.core.meta.FenretixBizCode
import com.fenretix.sdk.wepay.net.bean.Status

/**
 * Overrides status, cause and action only to pass the same values up to Failure. The cause
 * defaults to empty and the action defaults to NullAction.
 */
abstract class BizFailure(
    override val status: Status,
    open val bizCode: FenretixBizCode,
    override val cause: String = String.empty(),
    override val action: FailureAction = FailureAction.NullAction
) : Failure(status, cause, action) {

    /**
     * The cause stays empty unless one is given.
     */
    internal class EmptyReturn(
        bizCode: FenretixBizCode,
        cause: String = String.empty()
    ) : BizFailure(Status.FAIL, bizCode, cause)

    internal class NetworkFailure(bizCode: FenretixBizCode, cause: String) : BizFailure(
        Status.FAIL,
        bizCode,
        cause
    )

    internal class UserHandlerCancel(bizCode: FenretixBizCode, cause: String) : BizFailure(
        Status.CANCEL,
        bizCode,
        cause
    )

    /**
     * Wraps another failure; its own bizCode is UNKNOWN and its cause is empty, so the inner
     * failure's details are in failure.
     */
    internal class FinishBizAndBackPrevBizFailure(
        val failure: BizFailure
    ) : BizFailure(Status.FAIL, FenretixBizCode.UNKNOWN)

    /**
     * Same shape as the wrapper above; the details sit in failure.
     */
    internal class BackPrevBizFailure(
        val failure: BizFailure
    ) : BizFailure(Status.FAIL, FenretixBizCode.UNKNOWN)

    // 密码正确性校验失败
    internal class ValidatePasswordFailure(
        bizCode: FenretixBizCode,
        cause: String = String.empty()
    ) : BizFailure(Status.FAIL, bizCode, cause)

    // 未找到对应的密码类型
    internal class NotFoundCheckPasswordType(
        bizCode: FenretixBizCode,
        cause: String = String.empty()
    ) : BizFailure(Status.FAIL, bizCode, cause)

    // 不支持的支付方式
    class NotSupportPaymentModel(bizCode: FenretixBizCode, case: String) : BizFailure(
        Status.FAIL,
        bizCode,
        case
    )

    //人像识别失败
    class PersonFaceAuthFailure(cause: String = "人像认证功能暂时无法使用") : BizFailure(
        Status.FAIL,
        FenretixBizCode.AUTH_PERSON,
        cause = cause
    )

    //用户已完成人像比对
    class PersonFaceRepeatAuthFailure(case: String = "人像认证通过") : BizFailure(
        Status.SUCCESS,
        FenretixBizCode.AUTH_PERSON,
        cause = case
    )

    //证书安装失败
    class CerInstallFailure : BizFailure(
        Status.FAIL,
        FenretixBizCode.AUTO_CHECK_CER,
        "证书安装失败"
    )

    //证书自动安装失败
    class CerAutoInstallFailure : BizFailure(
        Status.FAIL,
        FenretixBizCode.AUTO_CHECK_CER,
        "证书自动安装失败"
    )

    // 不认识的
    class UnknownFailure(
        bizCode: FenretixBizCode,
        cause: String = String.empty()
    ) : BizFailure(Status.FAIL, bizCode, cause)
}
