/*
 * Reads the editable's text again on each call, falling back to String.empty() when the editable
 * is null.
 */
package com.fenretix.sdk.wepay.platform

import android.text.Editable
import com.fenretix.sdk.wepay.base.extentions.empty

class PasswordTextProvider(private val passwordEditable: Editable?) : () -> String {
    override fun invoke(): String = passwordEditable?.toString() ?: String.empty()
}
