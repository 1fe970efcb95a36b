/*
 * Opens the pay password setup page for a biz request and returns that page's result through this
 * service. bindBiz records a tracking point, then launches SetPwdActivity directly on the main
 * thread or through handler from any other thread. Once the setup activity starts, this service is
 * set as its result listener. preRegister binds it to the processor's set-pay-password entry.
 */
package app.biz.page

import android.app.Activity
import android.os.Looper
import com.fenretix.sdk.wepay.core.biz.kernel.BaseBizService
import com.fenretix.sdk.wepay.core.installer.FenretixContextHelper
import com.fenretix.sdk.wepay.ui.activity.SetPwdActivity
import com.fenretix.tracker.UserBehaviorTrackService

class SetPasswordBizService : BaseBizService() {

    override fun bindBiz(streamId: Int, biz: BizRequest) {
        super.bindBiz(streamId, biz)
        UserBehaviorTrackService.point(
            bizCode.name,
            "\u5524\u8d77\u9996\u6b21\u8bbe\u7f6e\u652f\u4ed8\u5bc6\u7801\u9875\u9762"
        )
        if (Looper.getMainLooper() == Looper.myLooper()) {
            SetPwdActivity.goSetupPasswordPage(
                FenretixContextHelper.context,
                streamId,
                biz.code
            )
        } else {
            handler.removeCallbacksAndMessages(null)
            handler.post {
                SetPwdActivity.goSetupPasswordPage(
                    FenretixContextHelper.context,
                    streamId,
                    biz.code
                )
            }
        }
    }

    /**
     * Registers this service as the biz result listener of a live password setup page.
     */
      override fun onActivityStarted(activity: Activity) {
        super.onActivityStarted(activity)
        // A destroyed SetPwdActivity is skipped, so no listener is attached to a page that can no
        // longer report a result.
        if (activity is SetPwdActivity && !activity.isDestroyed) {
            activity.let { it.setOnHandleBizResultListener(this) }
        }
    }

    override fun preRegister(processor: BizProcessor) {
        super.preRegister(processor)
        val chain = processor
        chain.bindSetPayPassword(this)
    }
}
