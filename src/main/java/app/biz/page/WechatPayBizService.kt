package app.biz.page

import com.fenretix.sdk.wepay.core.biz.kernel.BasePaymentBizService

class WechatPayBizService : BasePaymentBizService() {

    override fun preRegister(processor: BizProcessor,) {
        super.preRegister(processor)
        processor.bindWechatPay(this,)
    }

}
