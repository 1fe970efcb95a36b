/*
 * Wraps one encryption flag, true unless set otherwise, as Serializable.
 */
package com.fenretix.sdk.wepay.domain.bean

import java.io.Serializable

data class IsEncryption(var isEncryption: Boolean = true) : Serializable
