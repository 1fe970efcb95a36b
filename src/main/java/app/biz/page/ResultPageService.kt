/*
 * Opens the final payment result page for a bound request and becomes that page's result listener
 * when it starts. On the main thread the page is launched directly; from other threads the launch
 * is posted through handler. preRegister hands this service to the processor as the cashier result
 * handler.
 */
package app.biz.page

import android.app.Activity
import android.os.Looper
import com.fenretix.sdk.wepay.core.biz.kernel.BaseBizService
import com.fenretix.sdk.wepay.core.installer.FenretixContextHelper
import com.fenretix.sdk.wepay.ui.activity.ResultActivity
import com.fenretix.tracker.UserBehaviorTrackService

/**
 * 开放结果页面入口
 */
internal class ResultPageService : BaseBizService() {
    override fun bindBiz(streamId: Int, biz: BizRequest) {
        super.bindBiz(streamId, biz)
        UserBehaviorTrackService.point(bizCode.name, "唤起收银台支付结果页面")
        if (Looper.getMainLooper() == Looper.myLooper()) {
            ResultActivity.goFinalResultPage(
                FenretixContextHelper.context,
                streamId,
                biz.code
            )
        } else {
            // Removes all pending work on handler first, so several background binds leave one
            // queued launch.
            handler.removeCallbacksAndMessages(null)
            handler.post {
                ResultActivity.goFinalResultPage(
                    FenretixContextHelper.context,
                    streamId,
                    biz.code
                )
            }
        }
    }

    override fun onActivityStarted(activity: Activity) {
        super.onActivityStarted(activity)
        if (activity is ResultActivity && !activity.isDestroyed) {
            activity.setOnHandleBizResultListener(this)
        }
    }

    override fun preRegister(processor: BizProcessor) {
        super.preRegister(processor)
        processor.bindCashierResult(this)
    }

}
