/*
 * A callback that receives a completed six-key entry; its default onSuccess does nothing.
 */
package com.fenretix.sdk.wepay.ui.view.keyboard

import android.view.View

interface FenretixPasswordInputSuccessHandler {
    fun onSuccess(view: View, password: String) {

    }
}
