/*
 * Holds a withholding order's fee, amount and arrival amount as plain strings.
 */
package com.fenretix.sdk.wepay.domain.bean

import com.fenretix.sdk.wepay.base.extentions.empty

/**
 *  @类功能描述 代扣订单
 */
data class WithholdingOrderBean(
    val feeAmount: String,
    val amount: String,
    val arrivalAmount: String
) {
    companion object {
        /**
         * Non-null placeholder with every field from String.empty().
         */
        fun Null(): WithholdingOrderBean {
            return WithholdingOrderBean(String.empty(), String.empty(), String.empty())
        }
    }
}
