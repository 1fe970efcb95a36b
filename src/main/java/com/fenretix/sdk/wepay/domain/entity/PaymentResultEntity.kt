package com.fenretix.sdk.wepay.domain.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 支付结果
 */
data class PaymentResultEntity(val status: String?,
                               val code: String?,
                               val errorMessage: String?,
                               val cause: String?,
                               @SerializedName("resultStatus", alternate = ["orderStatus", "withholdingStatus", "transferStatus", "onlinePayStatus", "appPayStatus"])
                               val resultStatus: String?,
                               val serialNumber: String?,
                               val errorCount: Int?) : Serializable {

}
