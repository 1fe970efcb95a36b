/*
 * Supplies an empty body for every callback of OnEvokeResultListener, so a listener can be built
 * by subclassing this class and overriding only the results it needs. Each method ignores its
 * status and cause, so any result that is not overridden is silently dropped.
 */
package com.fenretix.sdk.wepay.interfaces

import com.fenretix.sdk.wepay.net.bean.AuthType
import com.fenretix.sdk.wepay.net.bean.Status

/**
 * Declared open so it can be extended; the overriding methods stay open to subclasses because
 * Kotlin overrides are open unless marked final.
 */
open class OnEvokeResultListenerAdapter : OnEvokeResultListener {
    override fun onValidatePasswordResult(status: Status, cause: String) {
        /* No Implementation. */
    }

    override fun onFirstPasswordResult(status: Status, cause: String) {
        /* No Implementation. */
    }

    /**
     * Unlike the other callbacks, this one also receives the AuthType source, so a single override
     * here can tell results apart by kind.
     */
    override fun onEvokeResult(
        source: AuthType,
        status: Status,
        cause: String
    ) {
        /* No Implementation. */
    }

    override fun onAutoCheckCerResult(status: Status, cause: String) {
        /* No Implementation. */
    }

    override fun onManualCheckCerResult(status: Status, cause: String) {
        /* No Implementation. */
    }

    override fun onOnlinePayResult(status: Status, cause: String) {
        /* No Implementation. */
    }

    override fun onVerifyCertResult(status: Status, cause: String) {
        /* No Implementation. */
    }

    override fun onAuthPersonResult(status: Status, cause: String) {
        /* No Implementation. */
    }

    override fun onAppPayResult(status: Status, cause: String) {
        /* No Implementation. */
    }

    override fun onWithholdingResult(status: Status, cause: String) {
        /* No Implementation. */
    }

    override fun onAccessCardListResult(status: Status, cause: String) {
        /* No Implementation. */
    }

    override fun onRechargeResult(status: Status, cause: String) {
        /* No Implementation. */
    }

    override fun onTransferResult(status: Status, cause: String) {
        /* No Implementation. */
    }

    override fun onAccessSafetyResult(status: Status, cause: String) {
        /* No Implementation. */
    }

    override fun onAccessSafetyOpenFaceResult(status: Status, cause: String) {
        /* No Implementation. */
    }

    override fun onRedPacketResult(status: Status, cause: String) {
        /* No Implementation. */
    }

    /**
     * A subclass that handles value-added delivery results must override this.
     */
    override fun onValueAddedResult(status: Status, cause: String) {
        /* No Implementation. */
    }
}
