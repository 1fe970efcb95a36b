/*
 * Opens the bank card list page for a bound request and registers itself as that page's result
 * listener when it starts. The launch runs at once on the main thread and is otherwise posted
 * through handler; preRegister hands this service to the processor as the card list page.
 */
package app.biz.page

import android.app.Activity
import android.os.Looper
import com.fenretix.sdk.wepay.core.biz.kernel.BaseBizService
import com.fenretix.sdk.wepay.core.installer.FenretixContextHelper
import com.fenretix.sdk.wepay.ui.activity.BankCardActivity
import com.fenretix.tracker.UserBehaviorTrackService

/**
 * 开放银行卡列表入口
 */
class BankCardListService : BaseBizService() {

    override fun bindBiz(streamId: Int, biz: BizRequest) {
        super.bindBiz(streamId, biz)
        UserBehaviorTrackService.point(bizCode.name, "唤起卡列表页面")
        if (Looper.getMainLooper() == Looper.myLooper()) {
            BankCardActivity.goBankCardPageByClearTop(
                FenretixContextHelper.context,
                streamId,
                biz.code
            )

        } else {
            // Clears every pending callback and message on handler, so only this launch stays
            // queued.
            handler.removeCallbacksAndMessages(null)
            handler.post {
                BankCardActivity.goBankCardPageByClearTop(
                    FenretixContextHelper.context,
                    streamId,
                    biz.code
                )
            }
        }
    }

    override fun onActivityStarted(activity: Activity) {
        super.onActivityStarted(activity)
        // The isDestroyed check means a destroyed page is never given this listener.
        if (activity is BankCardActivity && !activity.isDestroyed) {
            activity.setOnHandleBizResultListener(this)
        }
    }

    override fun preRegister(processor: BizProcessor) {
        super.preRegister(processor)
        processor.bindCardListPage(this)
    }

}
