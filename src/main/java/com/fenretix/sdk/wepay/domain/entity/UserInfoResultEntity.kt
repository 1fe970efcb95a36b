/*
 * Carries one user's identity-card, device and wallet details as a Serializable value; every field
 * is a nullable String, so an absent value is held as null.
 */
package com.fenretix.sdk.wepay.domain.entity

import java.io.Serializable

/**
 * As a data class, equality, hashCode, copy and toString cover all twelve fields; isRoot is a
 * String rather than a Boolean, so callers must compare its text.
 */
data class UserInfoResultEntity(val deviceNo: String?,
                                val idCardNoDesc: String?,
                                val idCardPicStatus: String?,
                                val idCardValidity: String?,
                                val idCardType: String?,
                                val isRoot: String?,
                                val merchantId: String?,
                                val nameDesc: String?,
                                val nationality: String?,
                                val status: String?,
                                val version: String?,
                                val walletId: String?) : Serializable
