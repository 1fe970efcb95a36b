/*
 * Holds a merchant status together with an accompanying tips message.
 */
package com.fenretix.sdk.wepay.domain.bean

data class IdCardPicSubmitResultBean(
  val orderStatus: MerchantStatus,
  val tipsMessage: String
)
