/*
 * Unchecked exception carrying only a message.
 */
package com.fenretix.sdk.wepay.base.exception

class UnknownException(message: String) : RuntimeException(message)
