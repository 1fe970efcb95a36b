/*
 * Implements HideApiService by forwarding handle and start, with arguments unchanged, to a
 * BizStreamDispatcher it creates and owns.
 */
package app.biz.page

import com.fenretix.sdk.wepay.core.meta.FenretixBizCode
import com.fenretix.sdk.wepay.core.stream.BizStream

class PaymentStreamBridge : HideApiService {
    private val delegate: BizStreamDispatcher = BizStreamDispatcher()

    override fun handle(bizStream: BizStream) {
        delegate.handle(bizStream)
    }

    override fun start(
        merchantId: String,
        walletId: String,
        token: String,
        bizCode: FenretixBizCode,
        requestId: String
    ) {
        delegate.start(merchantId, walletId, token, bizCode, requestId)
    }
}
