/*
 * Serializable holder of fee, paid and arrived amounts, each a nullable string.
 */
package com.fenretix.sdk.wepay.domain.entity

import java.io.Serializable

data class WithholdingOrderEntity(
    val feeAmount: String?,  //费用
    val amount: String?,  //实际支付金额
    val arrivalAmount: String?  //实际到账金额
) : Serializable
