/*
 * Wraps an order remark; Null() builds a default instance from String.empty().
 */
package com.fenretix.sdk.wepay.domain.bean

import com.fenretix.sdk.wepay.base.extentions.empty

data class OnlinePayOrderBean(
  val remark: String
) {
  companion object {
    fun Null() = OnlinePayOrderBean(remark = String.empty())
  }
}
