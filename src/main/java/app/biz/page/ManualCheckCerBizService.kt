/*
 * Handles manual certificate download. On bind, it opens CertificateActivity with the stream id
 * and code, either directly on the main thread or through its handler after clearing pending
 * messages. When that activity starts and is not destroyed, the service registers itself as its
 * result listener. preRegister binds the service to the processor as the manual-download handler.
 */
package app.biz.page

import android.app.Activity
import android.os.Looper
import com.fenretix.sdk.wepay.core.biz.kernel.BaseBizService
import com.fenretix.sdk.wepay.core.installer.FenretixContextHelper
import com.fenretix.sdk.wepay.ui.activity.CertificateActivity
import com.fenretix.tracker.UserBehaviorTrackService

class ManualCheckCerBizService : BaseBizService() {
    override fun bindBiz(streamId: Int, biz: BizRequest) {
        super.bindBiz(streamId, biz)
        UserBehaviorTrackService.point(bizCode.name, "唤起手动下载证书页面")
        if (Looper.getMainLooper() == Looper.myLooper()) {
            CertificateActivity.goCertificatePage(FenretixContextHelper.context, streamId, biz.code)
        } else {
            // Clearing the handler first means any earlier queued page launch is dropped, so only
            // this biz's page opens.
            handler.removeCallbacksAndMessages(null)
            handler.post { CertificateActivity.goCertificatePage(FenretixContextHelper.context, streamId, biz.code) }
        }
    }

    override fun onActivityStarted(activity: Activity) {
        super.onActivityStarted(activity)
        if (activity is CertificateActivity) {
            if (!activity.isDestroyed) {
                activity.setOnHandleBizResultListener(this)
            }
        }
    }

    override fun preRegister(processor: BizProcessor) {
        super.preRegister(processor)
        processor.bindManualDownloadCert(this)
    }
}
