/*
 * Runs the base pre-registration first, then passes this service to the processor's bindWithdraw.
 */
package app.biz.page

import com.fenretix.sdk.wepay.core.biz.kernel.BasePaymentBizService

class WithdrawBizService : BasePaymentBizService() {
    override fun preRegister(processor: BizProcessor) {
        super.preRegister(processor)
        processor.bindWithdraw(this)
    }
}
