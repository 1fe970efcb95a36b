/*
 * Opens the user information page and ties it back to this service: bindBiz tracks the call and
 * starts UserInfoActivity, inline on the main thread or posted through handler, onActivityStarted
 * sets the service as that activity's result listener, and preRegister binds it as the user info
 * handler.
 */
package app.biz.page

import android.app.Activity
import android.os.Looper
import com.fenretix.sdk.wepay.core.biz.kernel.BaseBizService
import com.fenretix.sdk.wepay.core.installer.FenretixContextHelper
import com.fenretix.sdk.wepay.ui.activity.UserInfoActivity
import com.fenretix.tracker.UserBehaviorTrackService

class UserInfoBizService : BaseBizService() {
    override fun bindBiz(streamId: Int, biz: BizRequest) {
        super.bindBiz(streamId, biz)
        UserBehaviorTrackService.point(bizCode.name, "唤起用户信息页面")
        if (Looper.getMainLooper() == Looper.myLooper()) {
            UserInfoActivity.goUserInfoPage(FenretixContextHelper.context, streamId, biz.code)
        } else {
            // Removing all pending work on handler keeps an earlier queued open from running after
            // this one.
            handler.removeCallbacksAndMessages(null)
            handler.post {
                UserInfoActivity.goUserInfoPage( FenretixContextHelper.context, streamId, biz.code)
            }
        }
    }
    override fun onActivityStarted(activity: Activity) {
        super.onActivityStarted(activity)
        if (activity is UserInfoActivity && !activity.isDestroyed) {
            activity.setOnHandleBizResultListener(this)
        }
    }

    override fun preRegister(processor: BizProcessor) {
        super.preRegister(processor)
        processor.bindUserInfo(this)
    }
}
