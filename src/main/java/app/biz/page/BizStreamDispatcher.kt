package app.biz.page

import com.fenretix.sdk.wepay.core.meta.Evoke
import com.fenretix.sdk.wepay.core.meta.FenretixBizCode
import com.fenretix.sdk.wepay.core.meta.KeyMeta
import com.fenretix.sdk.wepay.core.stream.BizStream
import java.util.Observable

/**
 * 业务流发射: 由宿主参数或现成的[BizStream]推送给[BizDispatcher]分发
 */
internal class BizStreamDispatcher : Observable() {

    init {
        addObserver(BizDispatcher.instance())
    }

    fun handle(stream: BizStream) {
        setChanged()
        notifyObservers(stream)
    }

    /**
     * A blank requestId is replaced by a generated one. VERIFY_CERT starts as the certificate
     * stream, so the identity step follows it; every other code starts as a single biz.
     */
    fun start(merchantId: String, walletId: String, token: String, bizCode: FenretixBizCode, requestId: String) {
        val evoke = Evoke(
            merchantId = merchantId,
            walletId = walletId,
            token = token,
            requestId = requestId.ifBlank { KeyMeta.generateRequestId() }
        )
        handle(if (FenretixBizCode.VERIFY_CERT == bizCode) CertInstallStream(evoke) else SingleBizStream(bizCode, evoke))
    }
}
