/*
 * Opens the identity verification page and ties it back to this service: bindBiz tracks the call
 * and starts AuthenticationActivity, inline on the main thread or posted through handler,
 * onActivityStarted makes the service that activity's result listener, and preRegister binds it as
 * the identity authentication handler.
 */
package app.biz.page

import android.app.Activity
import android.os.Looper
import com.fenretix.sdk.wepay.core.biz.kernel.BaseBizService
import com.fenretix.sdk.wepay.core.installer.FenretixContextHelper
import com.fenretix.sdk.wepay.ui.activity.AuthenticationActivity
import com.fenretix.tracker.UserBehaviorTrackService

/**
 * * 身份核验页面
 */
class AuthenticationBizService : BaseBizService() {
    override fun bindBiz(streamId: Int, biz: BizRequest) {
        super.bindBiz(streamId, biz)
        UserBehaviorTrackService.point(bizCode.name,"唤起身份验证页面")
        if (Looper.getMainLooper() == Looper.myLooper()) {
            AuthenticationActivity.goAuthenticationPage(FenretixContextHelper.context, streamId, biz.code)
        } else {
            // Drops every callback and message still queued on handler, so an earlier queued open
            // from this handler does not run as well.
            handler.removeCallbacksAndMessages(null)
            handler.post {
                AuthenticationActivity.goAuthenticationPage( FenretixContextHelper.context, streamId, biz.code)
            }
        }
    }

    override fun onActivityStarted(activity: Activity) {
        super.onActivityStarted(activity)
        // Activities that are already destroyed get no listener.
        if (activity is AuthenticationActivity && !activity.isDestroyed) {
            activity.setOnHandleBizResultListener(this)
        }
    }

    override fun preRegister(processor: BizProcessor) {
        super.preRegister(processor)
        processor.bindIdentityAuth(this)
    }
}
