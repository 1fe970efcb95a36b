/*
 * Registers as the processor's skip biz and reports success as soon as a biz is bound to it.
 */
package app.biz.page

import com.fenretix.sdk.wepay.core.biz.kernel.BaseBizService

internal class SuccessBizService : BaseBizService() {
    override fun bindBiz(streamId: Int, biz: BizRequest) {
        super.bindBiz(streamId, biz)
        onSuccess()
    }

    override fun preRegister(processor: BizProcessor) {
        processor.bindSkipBiz(this)
    }
}
