/*
 * Bundles a payment outcome: merchant status, error code, message, cause, result status and error
 * count.
 */
package com.fenretix.sdk.wepay.domain.bean

import com.fenretix.sdk.wepay.base.exception.ErrorCode
import com.fenretix.sdk.wepay.net.bean.Status

data class PaymentResultBean(
    val status: MerchantStatus,
    val code: ErrorCode,
    val errorMessage: String,
    val cause: String,
    val resultStatus: Status,
    val errorCount: Int
)
