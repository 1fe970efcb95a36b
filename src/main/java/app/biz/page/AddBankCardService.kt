/*
 * Opens the add-bank-card page for a bound request and becomes the result listener of the add-card
 * and result activities as they start. Launches run at once on the main thread and are otherwise
 * posted through handler; preRegister hands this service to the processor.
 */
package app.biz.page

import android.app.Activity
import android.os.Looper
import com.fenretix.sdk.wepay.core.biz.kernel.BaseBizService
import com.fenretix.sdk.wepay.core.installer.FenretixContextHelper
import com.fenretix.sdk.wepay.ui.activity.AddBankCardActivity
import com.fenretix.sdk.wepay.ui.activity.ResultActivity
import com.fenretix.tracker.UserBehaviorTrackService

/**
 * 开放添加银行卡接口
 */
internal class AddBankCardService : BaseBizService() {

    override fun bindBiz(streamId: Int, biz: BizRequest) {
        super.bindBiz(streamId, biz)
        UserBehaviorTrackService.point(bizCode.name, "唤起添加银行卡页面")
        if (Looper.getMainLooper() == Looper.myLooper()) {
            AddBankCardActivity.goAddBankCardPage(FenretixContextHelper.context, streamId, biz.code)
        } else {
            // Drops everything pending on this handler, so several background binds leave only the
            // latest launch queued.
            handler.removeCallbacksAndMessages(null)
            handler.post { AddBankCardActivity.goAddBankCardPage(FenretixContextHelper.context, streamId, biz.code) }
        }
    }

    override fun onActivityStarted(activity: Activity) {
        super.onActivityStarted(activity)
        // takeIf turns a destroyed activity into null, which fails both type checks below, so it
        // gets no listener.
        val biz = activity.takeIf { !it.isDestroyed }
        if (biz is AddBankCardActivity) {
            biz.setOnHandleBizResultListener(this)
        } else if (biz is ResultActivity) {
            biz.setOnHandleBizResultListener(this)
        }
    }

    override fun preRegister(processor: BizProcessor) {
        super.preRegister(processor)
        processor.bindAddBankCard(this)
    }
}
