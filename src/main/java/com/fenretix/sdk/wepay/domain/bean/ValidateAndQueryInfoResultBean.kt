package com.fenretix.sdk.wepay.domain.bean

import com.fenretix.sdk.wepay.core.meta.FenretixBizCode
import com.fenretix.sdk.wepay.net.bean.PayAuthType

//校验身份用户信息
internal data class ValidateAndQueryInfoResultBean(
     val paymentModel: TransferPayType,
     val availBankCardType: AvailBankCardType,
     /** 备注信息：可能有审核原因 */
     val remark: String,
     val status: MerchantStatus,
     /** 证书状态 0-无证书/证书过期，需要重新申请 1-证书可用 2-证书不可用，需要报警提示 */
     val tokenStatus: String,
     val cause: String,
     val businessType: FenretixBizCode,
     /** 接口请求的 requestId */
     val requestId: String,
     /** 当前支付金额 格式：元,两位小数 */
     val amount: String,
     val walletId: String,
     val payAuthType: PayAuthType,
     val hasPassword: Boolean,
     val authItems: List<String>,
     val bindCards: List<CardBean>,
     val onlinePayOrder: OnlinePayOrderBean,
     val appPayOrder: OnlinePayOrderBean,
     val withholdingOrder: WithholdingOrderBean,
     val wallet: WalletResultBean,
     val walletSafety: WalletSafetyBean
)
