/*
 * Lists the ways a payment can be authorised, each with a description; @Parcelize lets values pass
 * through Android Parcels.
 */
package com.fenretix.sdk.wepay.net.bean

import android.os.Parcel
import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
enum class PayAuthType(val desc: String): Parcelable {
    PAY_PASSWORD("默认密码"),
    FORCE_PAY_PASSWORD("强制密码"),
    FACE_SCAN("刷脸"),
    FORCE_FACE_SCAN("强制刷脸"),
    FINGERPRINT("指纹"),
    UNKNOWN(""),
}
