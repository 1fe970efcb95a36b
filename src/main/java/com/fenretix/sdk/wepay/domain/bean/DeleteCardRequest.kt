package com.fenretix.sdk.wepay.domain.bean

import java.io.Serializable

/**
 * @description: 删除银行卡请求
 */
data class DeleteCardRequest(var bindCardId: String, var isEncryption: Boolean = true): Serializable
