/*
 * Opens the ID card upload page and ties both the upload and upload result pages back to this
 * service. bindBiz tracks the call and starts UploadIdCardActivity, inline on the main thread or
 * posted through kUiHandler; onActivityStarted sets the service as result listener of either
 * activity once it starts, and preRegister binds it as the ID card upload handler.
 */
package app.biz.page

import android.app.Activity
import android.os.Looper
import com.fenretix.sdk.wepay.base.extentions.kUiHandler
import com.fenretix.sdk.wepay.core.biz.kernel.BaseBizService
import com.fenretix.sdk.wepay.core.installer.FenretixContextHelper
import com.fenretix.sdk.wepay.ui.activity.UploadIdCardActivity
import com.fenretix.sdk.wepay.ui.activity.UploadIdCardResultActivity
import com.fenretix.tracker.UserBehaviorTrackService

class UploadIdCardBizService : BaseBizService() {
    override fun bindBiz(streamId: Int, biz: BizRequest) {
        super.bindBiz(streamId, biz)
        UserBehaviorTrackService.point(bizCode.name, "唤起上传身份证页面")
        kUiHandler.let {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                UploadIdCardActivity.goUploadIdCardPage(FenretixContextHelper.context, streamId, biz.code)
            } else {
                // Unlike the other page services here, nothing queued is cleared first, so each
                // off-thread call posts its own page open.
                it.post {
                    UploadIdCardActivity.goUploadIdCardPage( FenretixContextHelper.context, streamId, biz.code)
                }
            }
        }
    }
    override fun onActivityStarted(activity: Activity) {
        super.onActivityStarted(activity)
        if (activity is UploadIdCardActivity && !activity.isDestroyed) {
            activity.setOnHandleBizResultListener(this)
        }
        if (activity is UploadIdCardResultActivity && !activity.isDestroyed) {
            activity.setOnHandleBizResultListener(this)
        }
    }

    override fun preRegister(processor: BizProcessor) {
        super.preRegister(processor)
        processor.bindUploadIdCard(this)
    }
}
