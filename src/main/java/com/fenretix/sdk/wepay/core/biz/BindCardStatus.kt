/*
 * Parcelable card binding state, each carrying a display description.
 */
package com.fenretix.sdk.wepay.core.biz

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
enum class BindCardStatus(val desc: String) : Parcelable {

    UNKNOWN(""), UNBIND("未绑定"), BIND("已绑定")

}
