/*
 * Opens the digital certificate check page and ties it back to this service: bindBiz tracks the
 * call and starts CertificateActivity, inline on the main thread or posted through handler,
 * onActivityStarted sets the service as that activity's result listener, and preRegister binds it
 * as the digital certificate verifier.
 */
package app.biz.page

import android.app.Activity
import android.os.Looper
import com.fenretix.sdk.wepay.core.biz.kernel.BaseBizService
import com.fenretix.sdk.wepay.core.installer.FenretixContextHelper
import com.fenretix.sdk.wepay.ui.activity.CertificateActivity
import com.fenretix.tracker.UserBehaviorTrackService

/**
 * * 数字证书校验页面
 */
class CertificateBizService: BaseBizService() {
    override fun bindBiz(streamId: Int, biz: BizRequest) {
        super.bindBiz(streamId, biz)
        UserBehaviorTrackService.point(bizCode.name, "唤起校验数字证书校验页面")
        if (Looper.getMainLooper() == Looper.myLooper()) {
            CertificateActivity.goCertificatePage(FenretixContextHelper.context, streamId, biz.code)
        } else {
            // Clears anything still queued on handler first, so a pending open from an earlier
            // off-thread call never runs.
            handler.removeCallbacksAndMessages(null)
            handler.post {
                CertificateActivity.goCertificatePage(
                    FenretixContextHelper.context, streamId, biz.code)
            }
        }
    }

    override fun onActivityStarted(activity: Activity) {
        super.onActivityStarted(activity)
        if (activity is CertificateActivity && !activity.isDestroyed) {
            activity.setOnHandleBizResultListener(this)
        }
    }

    override fun preRegister(processor: BizProcessor) {
        super.preRegister(processor)
        processor.bindDigitalCertVerify(this)
    }
}
