package app.biz.page

import com.fenretix.sdk.wepay.core.meta.FenretixBizCode
import com.fenretix.sdk.wepay.core.stream.BizStream

/**
 * Internal entry that starts a business stream, from the host's ids and code or from a ready stream.
 */
interface HideApiService {

    fun handle(bizStream: BizStream)

    fun start(merchantId: String, walletId: String, token: String, bizCode: FenretixBizCode, requestId: String)
}
