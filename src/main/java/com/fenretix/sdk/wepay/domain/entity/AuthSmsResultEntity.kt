/*
 * Serializable holder of six nullable String fields; data class supplies equals, hashCode and
 * copy.
 */
package com.fenretix.sdk.wepay.domain.entity

import java.io.Serializable

data class AuthSmsResultEntity(
    val status: String?,
    val kaptchaId: String?,
    val cause: String?,
    val idCardNoDesc: String?,
    val nameDesc: String?,
    val mobileDesc: String?,
) : Serializable
