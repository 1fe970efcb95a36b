package app.biz.page

import com.fenretix.sdk.wepay.core.biz.kernel.BasePaymentBizService

class ProcessorBoundBizServiceB : BasePaymentBizService() {
    override fun preRegister(processor: BizProcessor) {
        super.preRegister(processor)
        processor.bindWithdraw(this)
    }
}
