/*
 * Returns the wrapped provider's current password length, read again on every call.
 */
package com.fenretix.sdk.wepay.platform

class PasswordLengthProvider(private val password: PasswordTextProvider) : () -> Int {
    override fun invoke(): Int = password().length
}
