/*
 * Opens the transaction security settings page for a bound request and becomes that page's result
 * listener once it starts. The launch happens directly on the main thread and is otherwise posted
 * through handler; preRegister hands this service to the processor as the security settings
 * handler.
 */
package app.biz.page

import android.app.Activity
import android.os.Looper
import com.fenretix.sdk.wepay.core.biz.kernel.BaseBizService
import com.fenretix.sdk.wepay.core.installer.FenretixContextHelper
import com.fenretix.sdk.wepay.ui.activity.SettingActivity
import com.fenretix.tracker.UserBehaviorTrackService

/**
 * 开放交易安全设置入口
 */
internal class SettingPageService : BaseBizService() {
    override fun bindBiz(streamId: Int, biz: BizRequest) {
        super.bindBiz(streamId, biz)
        UserBehaviorTrackService.point(bizCode.name, "唤起安全设置页面")
        if (Looper.getMainLooper() == Looper.myLooper()) {
            SettingActivity.goSettingsPage(
                FenretixContextHelper.context,
                streamId,
                biz.code
            )
        } else {
            // Empties handler's queue before posting, so only the newest launch from a background
            // thread is left.
            handler.removeCallbacksAndMessages(null)
            handler.post {
                SettingActivity.goSettingsPage(
                    FenretixContextHelper.context,
                    streamId,
                    biz.code
                )
            }
        }
    }

    override fun onActivityStarted(activity: Activity) {
        super.onActivityStarted(activity)
        if (activity is SettingActivity && !activity.isDestroyed) {
            activity.setOnHandleBizResultListener(this)
        }
    }

    override fun preRegister(processor: BizProcessor) {
        super.preRegister(processor)
        processor.bindSecuritySettings(this)
    }

}
