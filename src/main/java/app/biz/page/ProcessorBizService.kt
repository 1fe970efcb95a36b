/*
 * BaseBizService whose preRegister ignores the processor and binds nothing.
 */
package app.biz.page

import com.fenretix.sdk.wepay.core.biz.kernel.BaseBizService

class ProcessorBizService : BaseBizService() {
    override fun preRegister(processor: BizProcessor) {
    }
}
