/*
 * Base activity for business pages that ties each page to one business stream id and one business
 * code. onCreate reads both from the saved state or the launching intent, and onSaveInstanceState
 * writes them back. The biz property turns the pair into a BizRequest by looking up MetaData's
 * stream on every read, so it follows the stream's current nodes. onCreate finishes the page
 * before tracking or orientation setup when protection rejects it or checkBizEvokeBO returns
 * false. Failures go through handleFailure to the shared handler and a toast, and onDestroy
 * releases the handler, requests and coroutine job.
 */
package com.fenretix.sdk.wepay.platform

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.app.AppCompatActivity
import android.view.Window
import android.view.WindowManager
import app.biz.page.BizRequest
import app.biz.page.FailureCallback
import app.biz.page.PageLoadingDialog
import app.biz.page.PaymentRequestRunner
import app.biz.page.copy
import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.exception.FailureHandler
import com.fenretix.sdk.wepay.base.extentions.cancelToast
import com.fenretix.sdk.wepay.base.extentions.elif
import com.fenretix.sdk.wepay.base.extentions.showToast
import com.fenretix.sdk.wepay.core.meta.FenretixBizCode
import com.fenretix.sdk.wepay.core.meta.Evoke
import com.fenretix.sdk.wepay.core.meta.MetaData
import com.fenretix.sdk.wepay.core.stream.BizStream
import com.fenretix.sdk.wepay.utlis.DebugLogUtils
import com.fenretix.sdk.wepay.utlis.LogUtil
import com.fenretix.sdk.wepay.utlis.PLogUtil
import com.fenretix.tracker.UserBehaviorTrackService
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

abstract class UI : AppCompatActivity(), CoroutineScope, FailureHandler {

    /** 启用业务页面保护机制
     *  不允许业务页面在{bizCode为null}或者{streamId不存在的情况启动}
     * */
    open val enableBizProtection: Boolean = false
    /** onSaveInstanceState 之后为true，恢复状态时重置为false */
    private var _activeProtectionState: Boolean = false
    /**
     * Set through setOnHandleBizResultListener or taken from biz.serviceReference in
     * onRestoreInstanceState, and cleared in onDestroy.
     */
    private var _handleBizResultListener: FailureCallback? = null
    /**
     * -1 means no stream; the protection check in onCreate rejects it.
     */
    private var _streamId = -1
    private var _bizCode: FenretixBizCode = FenretixBizCode.UNKNOWN
    /**
     * handlerLoading posts to this handler from other threads, and onDestroy drops all its pending
     * callbacks.
     */
    val uiHandler = Handler(Looper.getMainLooper())
    private val job = Job()
    /**
     * Coroutines launched in this scope run on the main dispatcher and end when onDestroy cancels
     * job.
     */
    override val coroutineContext: CoroutineContext = job + Dispatchers.Main
    private val failureHandler = FailureHandler.BaseFailureHandler()
    /**
     * onDestroy calls cancelAll on it.
     */
    internal val wePayAPI = PaymentRequestRunner()

    /**
     * Never null. Returns the first node from the stream head whose bizCode matches. Failing that,
     * the current node, then the tail node, if its code matches. Otherwise the sentinel node.
     */
    val biz: BizRequest
        get() {
            val bizCode = _bizCode
            // An unknown id, including -1, gives a null stream, so targetBiz, currentNode and
            // tailNode are all null and the sentinel is returned.
            val stream: BizStream? = MetaData.getStream(streamId)

            /** 在BizStream里寻找业务标识与当前一至的业务 */
            var targetBiz: BizRequest? = null
            if (stream != null) {
                var node: BizRequest? = stream.findHead()
                // Stops at the first node whose code matches or swaps in the sentinel once the
                // walk hits an invalid node; e.g. head A then B with bizCode B yields the B node.
                while (true) {
                    if (!BizStream.isValid(node)) {
                        node = BizStream.sentinelNode
                        break
                    }
                    if (node!!.code == bizCode) break
                    node = node.nextNode()
                }
                targetBiz = node
            }

            // The back link is the node the stream returns to; the tail is the business that runs
            // after the stream.
            val currentNode = stream?.backLink
            val tailNode = stream?.tail

            // Precedence is the matched stream node, then the back link, then the tail, each only
            // if valid and, for the last two, carrying the same code.
            return when {
                BizStream.isValid(targetBiz) -> targetBiz!!
                BizStream.isValid(currentNode) && bizCode == currentNode?.code -> currentNode!!
                BizStream.isValid(tailNode) && bizCode == tailNode?.code -> tailNode!!
                else -> BizStream.sentinelNode
            }
        }

    val bizStream: BizStream?
        get() = MetaData.getStream(streamId)

    /** 业务流Id */
    val streamId: Int
        get() = _streamId

    val activeProtectionState: Boolean
        get() = _activeProtectionState

    val handleBizResultListener: FailureCallback?
        get() = _handleBizResultListener

    fun setOnHandleBizResultListener(listener: FailureCallback?) {
        this._handleBizResultListener = listener
    }

    /** 创建时是否将屏幕方向设为竖屏，默认为true */
    open fun orientation(): Boolean {
        return true
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (null != savedInstanceState) {
            DebugLogUtils.e("activity" + this.javaClass + "意外关闭,重新创建")
        }

        // The first lambda reads the saved bundle and the second the launching intent, so a fresh
        // launch without the extra gets -1.
        savedInstanceState.elif({ state -> state.getInt(KEY_STREAM_ID) }, { intent?.getIntExtra(KEY_STREAM_ID, -1) ?: -1 }).let {
            _streamId = it
        }

        savedInstanceState.elif({ state -> state.getParcelable<FenretixBizCode>(KEY_BIZ) ?: FenretixBizCode.UNKNOWN }, {
            intent?.getParcelableExtra<FenretixBizCode>(KEY_BIZ) ?: FenretixBizCode.UNKNOWN
        }).let {
            _bizCode = it
        }

        // When the bundle holds an Evoke, the result of copying it onto biz's evoke is dispatched
        // back into the stream for biz.
        if (null != savedInstanceState) {
            val evoke = savedInstanceState.getParcelable<Evoke>(KEY_EVOKE)
            biz.takeIf { evoke != null }?.evoke?.copy(evoke!!)?.let { nw -> MetaData.dispatchToStream(streamId, biz, nw) }
        }

        LogUtil.d("streamId = $streamId" +
                ", bizCode = $_bizCode" +
                ", streamMapSize = ${MetaData.streamMap.size}" +
                ", Activity -> ${this.javaClass}" +
                ", enableBizProtection = $enableBizProtection")

        // Protected pages need both a stream id and a biz whose code is not UNKNOWN; an unresolved
        // biz is the sentinel, whose code decides. Unprotected pages are checked by
        // checkBizEvokeBO instead.
        if (enableBizProtection && (streamId == -1 || biz.code == FenretixBizCode.UNKNOWN)) {
            PLogUtil.e("该页面属于业务保护页面，不允许Null-Biz的情况启动该页面, Activity -> ${this.javaClass}")
            finish()
            return
        } else {
            if (!checkBizEvokeBO(biz)) {
                finish()
                return
            }
        }

        UserBehaviorTrackService.point(null, "${javaClass.simpleName}:页面创建")
        if (orientation()) {
            // On API 26 and 27 the portrait lock is skipped even when orientation() returns true.
            when (Build.VERSION.SDK_INT) {
                Build.VERSION_CODES.O, Build.VERSION_CODES.O_MR1 -> {
                }
                else -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
    }

    public override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        DebugLogUtils.w("onRestoreInstanceState")
        _activeProtectionState = false
        super.onRestoreInstanceState(savedInstanceState)

        // getInt yields 0, not -1, when the key is absent.
        savedInstanceState.getInt(KEY_STREAM_ID).let {
            _streamId = it
        }

        savedInstanceState.getParcelable<FenretixBizCode>(KEY_BIZ).let {
            _bizCode = it ?: FenretixBizCode.UNKNOWN
        }

        val evoke = savedInstanceState.getParcelable<Evoke>(KEY_EVOKE)
        // Same Evoke restore as in onCreate, run against the stream id and code just reloaded.
        biz.takeIf { evoke != null }?.evoke?.copy(evoke!!)?.let { nw -> MetaData.dispatchToStream(streamId, biz, nw) }

        _handleBizResultListener = biz.serviceReference?.get()
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        DebugLogUtils.w("onSaveInstanceState")
        outState.run {
            putInt(KEY_STREAM_ID, streamId)
            putParcelable(KEY_BIZ, _bizCode)
            // biz.evoke is stored so onCreate and onRestoreInstanceState can dispatch it back into
            // the stream.
            putParcelable(KEY_EVOKE, biz.evoke)
        }
        super.onSaveInstanceState(outState)
        // Set after super so the flag stays true until the next onRestoreInstanceState; subclasses
        // read it through activeProtectionState.
        _activeProtectionState = true
    }

    /**
     * A page started again (CLEAR_TOP with SINGLE_TOP) serves the business of the new intent's
     * stream.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // An intent without the extra keeps the current id; the business code is not reread here.
        _streamId = intent?.getIntExtra(KEY_STREAM_ID, _streamId) ?: _streamId
    }

    open fun checkBizEvokeBO(biz: BizRequest?): Boolean {
        return true
    }

    override fun handleFailure(failure: Failure?) {
        // The loading dialog is dismissed even when failure is null.
        handlerLoading(false)
        if (null == failure) return
        failureHandler.handleFailure(failure)
        renderFailure(failure)
    }

    /**
     * A null show does nothing. On the main thread the dialog call runs at once; otherwise it is
     * posted to uiHandler.
     */
    open fun handlerLoading(show: Boolean?) {
        show?.let { isShow ->
            uiHandler.let {
                when {
                    isShow -> when {
                        Looper.getMainLooper() == Looper.myLooper() -> PageLoadingDialog.showLoading(this@UI) //正常显示
                        else -> {
                            // Clears every pending callback on uiHandler, including ones posted by
                            // other code, so only the latest show or dismiss remains.
                            it.removeCallbacksAndMessages(null)
                            it.post { PageLoadingDialog.showLoading(this@UI) }
                        }
                    }
                    else -> when {
                        Looper.getMainLooper() == Looper.myLooper() -> PageLoadingDialog.postDismissLoading(this@UI) //正常消失
                        else -> {
                            it.removeCallbacksAndMessages(null)
                            it.post { PageLoadingDialog.postDismissLoading(this@UI) }
                        }
                    }
                }
                Unit
            }
        }
    }

    /**
     * 将 onActivityResult 的结果转发给当前所有 Fragment
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every fragment in supportFragmentManager receives the result directly, after super's own
        // dispatch.
        supportFragmentManager.fragments.forEach { fragment -> fragment.onActivityResult(requestCode, resultCode, data) }
    }

    public override fun onDestroy() {
        super.onDestroy()
        // Dropping queued callbacks keeps posted loading calls from running against the destroyed
        // page.
        uiHandler.removeCallbacksAndMessages(null)
        PageLoadingDialog.onActivityStopped(this@UI)
        UserBehaviorTrackService.point(null, "${javaClass.simpleName}:页面销毁")
        _handleBizResultListener = null
        wePayAPI.cancelAll()
        cancelToast()
        // Cancelling job also cancels every coroutine launched in this scope.
        if (job.isActive) {
            job.cancel()
        }
    }

    public override fun onPause() {
        super.onPause()
        UserBehaviorTrackService.point(null, "${javaClass.simpleName}:页面暂停")
    }

    public override fun onResume() {
        super.onResume()
        UserBehaviorTrackService.point(null, "${javaClass.simpleName}:页面恢复")
    }

    public override fun onStart() {
        super.onStart()
        UserBehaviorTrackService.point(null, "${javaClass.simpleName}:页面启动")
    }

    public override fun onStop() {
        super.onStop()
        UserBehaviorTrackService.point(null, "${javaClass.simpleName}:页面停止")
    }

    override fun renderFailure(failure: Failure) {
        failureHandler.renderFailure(failure)
        // The toast text is failure.cause, shown after the shared handler renders the failure.
        showToast(failure.cause)
    }

    enum class SecureType {
        ADD,
        DELETE
    }

    /**
     * ADD sets FLAG_SECURE and DELETE clears it.
     */
    fun Window.setSecureFlag(type: SecureType) {
        //FLAG_SECURE
        if (type == SecureType.ADD) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    companion object {
        private const val KEY_EVOKE = "KEY_EVOKE"
        /**
         * Public so launching code can put the stream id and business code into the intent extras
         * that onCreate reads.
         */
        const val KEY_STREAM_ID = "KEY_STREAM_ID"
        const val KEY_BIZ = "KEY_BIZ"
    }
}
