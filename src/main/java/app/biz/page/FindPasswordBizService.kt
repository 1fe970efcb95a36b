/*
 * Opens the password recovery page for a biz request and routes that page's result back through
 * this service. bindBiz records a tracking point, then starts the activity at once on the main
 * thread or posts the start through handler from any other thread. When the recovery activity
 * starts and is not destroyed, this service becomes its result listener. preRegister binds it to
 * the processor's recover-pay-password entry.
 */
package app.biz.page

import android.app.Activity
import android.os.Looper
import com.fenretix.sdk.wepay.core.biz.kernel.BaseBizService
import com.fenretix.sdk.wepay.core.installer.FenretixContextHelper
import com.fenretix.sdk.wepay.ui.activity.FindPasswordActivity
import com.fenretix.tracker.UserBehaviorTrackService

class FindPasswordBizService : BaseBizService() {

    override fun bindBiz(streamId: Int, biz: BizRequest) {
        super.bindBiz(streamId, biz)
        UserBehaviorTrackService.point(
            bizCode.name,
            "\u5524\u8d77\u627e\u56de\u652f\u4ed8\u5bc6\u7801\u9875\u9762"
        )
        if (Looper.getMainLooper() == Looper.myLooper()) {
            FindPasswordActivity.goFindPasswordPage(
                FenretixContextHelper.context,
                streamId,
                biz.code
            )
        } else {
            // Clears every pending callback and message on handler, so only the most recently
            // posted launch stays queued.
            handler.removeCallbacksAndMessages(null)
            handler.post {
                FindPasswordActivity.goFindPasswordPage(
                    FenretixContextHelper.context,
                    streamId,
                    biz.code
                )
            }
        }
    }

    /**
     * Registers this service as the biz result listener of a live password recovery page.
     */
    override fun onActivityStarted(activity: Activity) {
        super.onActivityStarted(activity)
        if (!activity.isDestroyed) {
            if (activity is FindPasswordActivity) {
                activity.let { it.setOnHandleBizResultListener(this) }
            }
        }
    }

    override fun preRegister(processor: BizProcessor) {
        super.preRegister(processor)
        val chain = processor
        chain.bindRecoverPayPassword(this)
    }
}
