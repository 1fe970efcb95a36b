package com.fenretix.sdk.wepay.domain.entity

import java.io.Serializable

/**@Description
 * pay order
 */
data class OnlinePayOrderEntity(
    val remark: String?
) : Serializable
