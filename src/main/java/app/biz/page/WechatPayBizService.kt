package app.biz.page

import com.fenretix.sdk.wepay.core.biz.kernel.BasePaymentBizService

class WechatPayBizService : BasePaymentBizService() {

    /**
     * Base registration runs first. The cast throws ClassCastException unless processor is a
     * BizChainProcessor.
     */
    override fun preRegister(processor: BizProcessor,) {
        super.preRegister(processor)
        processor as BizChainProcessor
        processor.bindWechatPay(this,)
    }

}
