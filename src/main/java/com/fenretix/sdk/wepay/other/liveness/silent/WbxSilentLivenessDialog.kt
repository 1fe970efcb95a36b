package com.fenretix.sdk.wepay.other.liveness.silent

import app.biz.page.TripleResultCallback

/**
 * Silent liveness in a dialog-styled page over the payment sheet. The result goes to the callback
 * the sheet registered: callback(status, errorMessage, imagePath) with "SUCCESS" and the path of
 * the face JPEG, "FAIL" / "INIT_FAIL" and the message, or "CANCEL".
 */
class WbxSilentLivenessDialog : WbxSilentLivenessActivity() {

    override fun onLivenessResult(status: String, message: String, path: String?) {
        finish()
        callbackHolder.callback?.callback(status, message, path)
    }

    class CallbackHolder {
        @Volatile
        var callback: TripleResultCallback? = null
    }

    companion object {
        val callbackHolder = CallbackHolder()

        /**
         * The same slot as callbackHolder.callback.
         */
        var resultCallback: TripleResultCallback?
            get() = callbackHolder.callback
            set(value) {
                callbackHolder.callback = value
            }
    }
}
