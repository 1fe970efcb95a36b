/*
 * Holds a token and the new pay password; isEncryption defaults to true.
 */
package com.fenretix.sdk.wepay.domain.bean

import java.io.Serializable

data class PayPassWordForForgetPassword(
    var token: String,
    var payPassWord: String,
    var isEncryption: Boolean = true
) : Serializable
