/*
 * handleFailure runs a failure's action, then calls renderFailure. BaseFailureHandler leaves
 * rendering empty, and NoopHandler uses that default.
 */
package com.fenretix.sdk.wepay.base.exception

interface FailureHandler {
    fun handleFailure(failure: Failure?)

    fun renderFailure(failure: Failure)

    object NoopHandler : BaseFailureHandler()

    open class BaseFailureHandler : FailureHandler {

        // Ignores null, and runs the action before rendering.
        override fun handleFailure(failure: Failure?) {
            if (failure == null) return
            failure.action.action()
            renderFailure(failure)
        }

        open override fun renderFailure(failure: Failure) {
        }
    }
}
