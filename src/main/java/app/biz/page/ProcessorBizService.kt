package app.biz.page

import com.fenretix.sdk.wepay.core.biz.kernel.BaseBizService

class ProcessorBizService : BaseBizService() {
    /**
     * The cast throws ClassCastException for any processor that is not a BizProcessor.
     */
    override fun preRegister(processor: Processor) {
        processor as BizProcessor
    }
}
