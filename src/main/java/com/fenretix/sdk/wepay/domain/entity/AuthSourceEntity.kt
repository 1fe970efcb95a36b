/*
 * Serializable result holder; status, cause and the authItems list may each be null.
 */
package com.fenretix.sdk.wepay.domain.entity

import java.io.Serializable

data class AuthSourceEntity(
    val status: String?,
    val cause: String?,
    val authItems:List<String>?
) : Serializable
