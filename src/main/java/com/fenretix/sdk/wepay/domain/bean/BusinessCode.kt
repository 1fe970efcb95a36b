/*
 * Serializable carrier for a business code, with isEncryption defaulting to true.
 */
package com.fenretix.sdk.wepay.domain.bean

import java.io.Serializable

data class BusinessCode(var businessCode: String, var isEncryption: Boolean = true) : Serializable
