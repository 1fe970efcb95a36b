/*
 * Serializable request carrying a request id; its encryption flag defaults to true.
 */
package com.fenretix.sdk.wepay.domain.bean

import java.io.Serializable

data class UserInfoRequest(
    var requestId: String,

    var isEncryption: Boolean = true
) : Serializable
