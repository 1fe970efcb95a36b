/*
 * Registers this service with the processor for app payment, after base registration.
 */
package app.biz.page

import com.fenretix.sdk.wepay.core.biz.kernel.BasePaymentBizService

class AppPayBizService : BasePaymentBizService() {

    override fun preRegister(processor: BizProcessor,) {
        super.preRegister(processor)
        processor.bindAppPay(this,)
    }

}
