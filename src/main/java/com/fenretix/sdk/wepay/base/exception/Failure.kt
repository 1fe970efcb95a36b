/*
 * Root failure type: every failure carries a status, cause text and a FailureAction, with the
 * cause defaulting to empty and the action to NullAction. All nested types here report FAIL, and
 * most fix their cause text. Being sealed, subclasses such as BizFailure must live in this module
 * and package.
 */
package com.fenretix.sdk.wepay.base.exception

import com.fenretix.sdk.wepay.base.extentions.empty
import com.fenretix.sdk.wepay.net.bean.Status

sealed class Failure(
    open val status: Status,
    open val cause: String = String.empty(),
    open val action: FailureAction = FailureAction.NullAction
) {

    /**
     * Singleton failure with an empty cause and no action.
     */
    object NullFailure : Failure(Status.FAIL)

    open class ServerError(
        val code: String,
        cause: String
    ) : Failure(Status.FAIL, cause)

    open class UnknownError(
        cause: String
    ) : Failure(Status.FAIL, cause)

    // networkFailures
    class NetworkFailure(
        cause: String,
        action: FailureAction = FailureAction.NullAction
    ) : Failure(Status.FAIL, cause, action)

    // networkFailures
    class NetworkConnectionError(
        cause: String = "网络未连接，请连接网络后重试"
    ) : Failure(
        Status.FAIL, cause
    )

    class FetchPrivateKeyError : Failure(Status.FAIL, "获取密钥失败")

    class SavePrivateKeyPathError : Failure(Status.FAIL, "存储密钥失败")

    class CreatePrivateKeyFileError : Failure(Status.FAIL, "生成密钥文件失败")

    class NotFoundPrivateKeyError : Failure(Status.FAIL, "未找到钱包密钥")

    class NotFoundWalletIdError : Failure(Status.FAIL, "未找到钱包ID")

    class NotFoundMerchantIdError : Failure(Status.FAIL, "未找到商户ID")

    class NotFoundBusinessIDError : Failure(Status.FAIL, "未找到相关业务")
}
