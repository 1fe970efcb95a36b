/*
 * Opens the SMS verification page for a payment stream and receives the page's result. On
 * preRegister, the service binds itself to the processor as the SMS-verify step. bindBiz records a
 * tracking point and launches AuthenticationPhoneActivity on the main thread. When that activity
 * starts, the service registers as its result listener.
 */
package app.biz.page

import android.app.Activity
import android.os.Looper
import com.fenretix.sdk.wepay.core.biz.kernel.BaseBizService
import com.fenretix.sdk.wepay.core.installer.FenretixContextHelper
import com.fenretix.sdk.wepay.ui.activity.AuthenticationPhoneActivity
import com.fenretix.tracker.UserBehaviorTrackService

class SmsAuthBizService : BaseBizService() {

    override fun bindBiz(streamId: Int, biz: BizRequest) {
        super.bindBiz(streamId, biz)
        UserBehaviorTrackService.point(bizCode.name, "唤起短信验证页面")
        // On the main looper the page opens at once; from other threads the launch is posted
        // through handler.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            AuthenticationPhoneActivity.goCheckSMSPage(FenretixContextHelper.context, streamId, biz.code)
        } else {
            // Any callback still queued on handler is removed first, so repeated calls from
            // background threads open the page only once.
            handler.removeCallbacksAndMessages(null)
            handler.post(object : Runnable {
                override fun run() {
                    AuthenticationPhoneActivity.goCheckSMSPage(FenretixContextHelper.context, streamId, biz.code)
                }
            })
        }
    }

    override fun onActivityStarted(activity: Activity) {
        super.onActivityStarted(activity)
        (activity.takeIf {!it.isDestroyed && it is AuthenticationPhoneActivity} as? AuthenticationPhoneActivity).apply {
            // this is non-null only for a started AuthenticationPhoneActivity that is not
            // destroyed, so every other activity is skipped.
            this?.setOnHandleBizResultListener(this@SmsAuthBizService)
        }
    }

    override fun preRegister(processor: BizProcessor) {
        super.preRegister(processor)
        // Called after the base registration, binding this instance to the processor's SMS-verify
        // step.
        processor.bindSmsVerify(this)
    }
}
