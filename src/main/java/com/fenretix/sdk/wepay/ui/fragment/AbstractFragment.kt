package com.fenretix.sdk.wepay.ui.fragment

import android.support.v4.app.Fragment
import app.biz.page.PaymentRequestRunner
import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.exception.FailureHandler
import com.fenretix.sdk.wepay.platform.UI
import com.fenretix.sdk.wepay.platform.decoration.WidgetDecoration
import com.fenretix.sdk.wepay.ui.base.SupportBarUI
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

/**
 * Base of the SDK's fragments: requests through its own runner on a scope tied to the fragment,
 * failures shown by the host page, buttons painted with the host's button decoration.
 */
internal abstract class AbstractFragment : Fragment(), CoroutineScope, FailureHandler {

    private val job = Job()

    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    internal val wePayAPI = PaymentRequestRunner()

    /**
     * The host's BUTTON decoration; null when the host is not a SupportBarUI.
     */
    fun getButtonDecoration(): WidgetDecoration? = (activity as? SupportBarUI)?.buttonDecoration

    override fun handleFailure(failure: Failure?) {
        (activity as? UI)?.handleFailure(failure)
    }

    override fun renderFailure(failure: Failure) {
        (activity as? UI)?.renderFailure(failure)
    }

    override fun onDestroy() {
        super.onDestroy()
        wePayAPI.cancelAll()
        job.cancel()
    }
}
