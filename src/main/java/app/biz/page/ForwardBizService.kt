/*
 * Registers as the value-added service handler; binding a request only runs the base class's
 * bindBiz.
 */
package app.biz.page

import com.fenretix.sdk.wepay.core.biz.kernel.BaseBizService

class ForwardBizService : BaseBizService() {
    override fun bindBiz(streamId: Int, biz: BizRequest) {
        super.bindBiz(streamId, biz)
    }

    override fun preRegister(processor: BizProcessor) {
        processor.bindValueAddService(this)
    }
}
