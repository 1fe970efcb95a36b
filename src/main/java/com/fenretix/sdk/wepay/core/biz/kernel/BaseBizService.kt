/*
 * Base for business services that link themselves to a BizRequest through a weak reference and
 * report its outcome by posting handlerCallback onto the work handler. When its biz code lists
 * activity classes, preRegister adds the service as a lifecycle listener. The service drops that
 * listener the first time one of those activities starts.
 */
package com.fenretix.sdk.wepay.core.biz.kernel

import android.app.Activity
import android.os.Handler
import android.os.Looper
import app.biz.page.ActivityLifecycleListener
import app.biz.page.BizProcessor
import app.biz.page.BizRequest
import app.biz.page.FailureCallback
import app.biz.page.PaymentRequestRunner
import app.biz.page.toFenretixBizCode
import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.core.installer.FenretixContextHelper
import com.fenretix.sdk.wepay.core.meta.FenretixBizCode
import com.fenretix.sdk.wepay.utlis.DebugLogUtils
import com.fenretix.tracker.UserBehaviorTrackService
import java.lang.ref.WeakReference

abstract class BaseBizService : ActivityLifecycleListener, FailureCallback {
    /**
     * Pending main-thread messages are cleared once an outcome is reported.
     */
    val handler = Handler(Looper.getMainLooper())
    /**
     * Derived from the concrete subclass, so each subclass resolves its own code.
     */
    val bizCode: FenretixBizCode = javaClass.toFenretixBizCode()
    /**
     * The Boolean result is not read anywhere in this class.
     */
    var handlerCallback: (HandlerType, Failure) -> Boolean = { _, _ -> true }

    val serviceHelper = PaymentRequestRunner()

    /**
     * 将业务请求与当前服务关联（弱引用）
     */
    open fun bindBiz(streamId: Int, biz: BizRequest) {
        // A weak reference means the request does not keep this service alive.
        biz.serviceReference = WeakReference(this)
    }

    /**
     * 响应回调
     */
    override fun onSuccess() {
        // Clearing first stops delayed main-thread tasks from running after the result.
        handler.removeCallbacksAndMessages(null)
        // The callback runs on the work handler's thread, not on the caller's thread.
        FenretixContextHelper.workHandler.post {
            handlerCallback.invoke(HandlerType.SUCCESSFUL, Failure.NullFailure)
        }
    }

    override fun onFailure(failure: Failure) {
        handler.removeCallbacksAndMessages(null)
        FenretixContextHelper.workHandler.post {
            handlerCallback.invoke(HandlerType.FAILURE, failure)
        }
    }

    /**
     * 预注册业务，用于Activity生命周期监听
     */
    open fun preRegister(processor: BizProcessor) {
        UserBehaviorTrackService.point(bizCode.name, "${javaClass.simpleName}:预注册业务处理服务")
        DebugLogUtils.d("pre-register, ${this.javaClass.kotlin}, bizCode = $bizCode, bizCode.clazz = ${bizCode.clazzs.toMutableList()}")
        // With an empty class list, no lifecycle callbacks ever reach this service.
        if (bizCode.clazzs.isNotEmpty()) {
            DebugLogUtils.d("register = $this")
            FenretixContextHelper.addListener(this)
            UserBehaviorTrackService.point(bizCode.name, "${javaClass.simpleName}:业务处理服务注册成功")
        }
    }

    override fun onActivityStarted(activity: Activity) {
        DebugLogUtils.d("join TopActivity = $activity")
        // Matching is by exact class, so subclasses of the listed activities do not count.
        if (bizCode.clazzs.any { it == activity::class.java }) {
            DebugLogUtils.d("unregister = $this")
            FenretixContextHelper.removeListener(this)
        }
    }

    override fun onActivityStopped(activity: Activity) {
    }
}
