/*
 * Runs the base pre-registration first, then passes this service to the processor's bindTransfer.
 */
package app.biz.page

import com.fenretix.sdk.wepay.core.biz.kernel.BasePaymentBizService

class TransferBizService : BasePaymentBizService() {
    override fun preRegister(processor: BizProcessor) {
        super.preRegister(processor)
        processor.bindTransfer(this)
    }
}
