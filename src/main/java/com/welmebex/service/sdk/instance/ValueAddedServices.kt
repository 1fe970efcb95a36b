/*
 * Checks the caller's arguments, wraps the stored service callback for the given activity, and
 * asks WalletPay for a manual certificate check. When that check's result arrives, it opens
 * ServicesWebActivity. servicePayCallback is shared process-wide state, so whatever callback is
 * assigned before evoke runs is the one the proxy captures.
 */
package com.welmebex.service.sdk.instance

import android.app.Activity
import android.text.TextUtils
import com.fenretix.sdk.wepay.base.extentions.empty
import com.fenretix.sdk.wepay.base.extentions.isNull
import com.fenretix.sdk.wepay.interfaces.OnEvokeResultListenerAdapter
import com.fenretix.sdk.wepay.interfaces.WalletPay
import com.fenretix.sdk.wepay.net.bean.AuthType
import com.fenretix.sdk.wepay.net.bean.Status
import com.fenretix.sdk.wepay.utlis.CallBackInvocationHandler
import com.welmebex.service.sdk.interfaces.ValueAddServiceCallBack
import com.welmebex.service.sdk.ui.activity.ServicesWebActivity
import java.lang.reflect.Proxy

/**
 *   WalletPay.evoke => ServicesWebActivity.goServicesWebPage
 *
 */
object ValueAddedServices {

    /**
     * Holds the caller's callback; evoke overwrites it with a proxy that wraps whatever value it
     * held at that moment.
     */
    var servicePayCallback: ValueAddServiceCallBack? = null

    fun evoke(merchantId: String, walletId: String, token: String, source: String, activity: Activity) {
        // Each check throws ExceptionInInitializerError, so a destroyed activity or an empty
        // token, merchantId or walletId stops evoke before the callback is wrapped or WalletPay is
        // called.
        if (activity.isNull || activity.isDestroyed) {
            throw ExceptionInInitializerError("activity = null")
        }
        if (TextUtils.isEmpty(token)) {
            throw ExceptionInInitializerError("token = null")
        }
        if (TextUtils.isEmpty(merchantId)) {
            throw ExceptionInInitializerError("merchantId = null")
        }
        if (TextUtils.isEmpty(walletId)) {
            throw ExceptionInInitializerError("walletId = null")
        }
        // Wrap the callback in a proxy bound to the calling activity; with no callback set the
        // proxy drops the calls.
        servicePayCallback = Proxy.newProxyInstance(
            WalletPay::class.java.classLoader,
            arrayOf(ValueAddServiceCallBack::class.java),
            CallBackInvocationHandler(
                activity,
                servicePayCallback
            )
        ) as ValueAddServiceCallBack?

        WalletPay.evoke(merchantId, walletId, String.empty(), AuthType.MANUAL_CHECK_CER, object : OnEvokeResultListenerAdapter() {
            override fun onManualCheckCerResult(status: Status, cause: String) {
                super.onManualCheckCerResult(status, cause)
                // Unregisters this listener before navigating so it handles only one result; the
                // web page opens whatever status the check reports.
                WalletPay.removeOnEvokeResultListener(this)
                ServicesWebActivity.goServicesWebPage(activity, token, walletId, source, merchantId)
            }
        })

    }
}
