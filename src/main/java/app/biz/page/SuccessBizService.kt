package app.biz.page

import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.core.biz.kernel.BaseBizService
import com.fenretix.sdk.wepay.core.biz.kernel.HandlerType

internal class SuccessBizService : BaseBizService() {
    override fun bindBiz(crtCode: Int, biz: Biz) {
        super.bindBiz(crtCode, biz)
        // Binding reports success straight away with no failure, so this biz shows no page.
        onSuccess(HandlerType.SUCCESSFUL, Failure.NullFailure)
    }

    /**
     * Unlike the certificate service, super.preRegister is not called here.
     */
    override fun preRegister(handler: BizProcessor) {
        (handler as DefaultBizProcessor).register(this)
    }
}
