/*
 * Immutable user identity strings, made Parcelable so they can travel inside Intents or Bundles.
 */
package com.fenretix.sdk.wepay.core.biz

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class UserInfo(
    // 用户真实姓名
    val realName: String,
    // 用户手机号
    val mobileDesc: String,
    // 用户证件号码
    val idCardNoDesc: String,
    // 手机号
    val phoneNumber: String,
) : Parcelable {
    companion object
}
