/*
 * Opens the confirm-password page for a payment stream and receives that page's result. When
 * preRegister runs, the service is bound to the processor as its password-confirmation step.
 * bindBiz records a tracking point and launches the page on the main thread. When a
 * CheckPwdActivity starts, the service attaches itself to it as the result listener.
 */
package app.biz.page

import android.app.Activity
import android.os.Looper
import com.fenretix.sdk.wepay.core.biz.kernel.BaseBizService
import com.fenretix.sdk.wepay.core.installer.FenretixContextHelper
import com.fenretix.sdk.wepay.ui.activity.CheckPwdActivity
import com.fenretix.tracker.UserBehaviorTrackService

class CheckPwdBizService : BaseBizService() {

    override fun bindBiz(streamId: Int, biz: BizRequest) {
        super.bindBiz(streamId, biz)
        UserBehaviorTrackService.point(bizCode.name, "唤起确认密码页面")
        // Launch at once only when already on the main looper; from any other thread the launch
        // goes through handler.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            CheckPwdActivity.goCheckPwdPage(FenretixContextHelper.context, streamId, biz.code)
        } else {
            // Passing null to removeCallbacksAndMessages drops every callback still pending on
            // handler. Only this latest launch stays queued, so a burst of bindBiz calls opens the
            // page once.
            handler.removeCallbacksAndMessages(null)
            handler.post(object: Runnable {
                override fun run() {
                    CheckPwdActivity.goCheckPwdPage(FenretixContextHelper.context, streamId, biz.code)
                }
            })
        }
    }

    override fun onActivityStarted(activity: Activity) {
        super.onActivityStarted(activity)
        (activity.takeIf { it is CheckPwdActivity && !it.isDestroyed } as? CheckPwdActivity).apply {
            // this is null unless the started activity is a CheckPwdActivity that is not
            // destroyed, so the safe call skips every other activity.
            this?.setOnHandleBizResultListener(this@CheckPwdBizService)
        }
    }

    override fun preRegister(processor: BizProcessor) {
        super.preRegister(processor)
        // Runs after the base registration, handing this instance to the processor for password
        // confirmation.
        processor.bindConfirmPassword(this)
    }
}
