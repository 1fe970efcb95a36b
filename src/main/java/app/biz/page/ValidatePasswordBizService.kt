package app.biz.page

import android.app.Activity
import android.os.Looper
import com.fenretix.sdk.wepay.core.biz.kernel.BaseBizService
import com.fenretix.sdk.wepay.core.installer.FenretixContextHelper
import com.fenretix.sdk.wepay.features.validate.ValidatePasswordActivity
import com.fenretix.tracker.UserBehaviorTrackService

/**
 * 确认密码页面
 */
class ValidatePasswordBizService : BaseBizService() {

    override fun bindBiz(streamId: Int, biz: BizRequest) {
        super.bindBiz(streamId, biz)
        UserBehaviorTrackService.point(bizCode.name, "唤起确认密码页面")
        if (Looper.getMainLooper() == Looper.myLooper()) {
            ValidatePasswordActivity.goValidatePasswordPage(FenretixContextHelper.context, streamId, biz.code)
        } else {
            handler.removeCallbacksAndMessages(null)
            handler.post {
                ValidatePasswordActivity.goValidatePasswordPage(FenretixContextHelper.context, streamId, biz.code)
            }
        }
    }

    override fun onActivityStarted(activity: Activity) {
        super.onActivityStarted(activity)
        if (activity is ValidatePasswordActivity && !activity.isDestroyed) {
            activity.setOnHandleBizResultListener(this)
        }
    }

    override fun preRegister(processor: BizProcessor) {
        super.preRegister(processor)
        processor.bindConfirmPasswordRetry(this)
    }
}
