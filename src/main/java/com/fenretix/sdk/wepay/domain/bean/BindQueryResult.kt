package com.fenretix.sdk.wepay.domain.bean

import java.io.Serializable

/**
 * @description 查询绑卡结果request

 */
data class BindQueryResult(
    var bindCardId: String = "",   //绑卡请求流水号
    var businessType: String = "",  //业务类型
    var isEncryption: Boolean = true
) : Serializable
