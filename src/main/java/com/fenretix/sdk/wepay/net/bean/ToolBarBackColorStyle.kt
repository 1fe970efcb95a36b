/*
 * Pairs each toolbar style's numeric type with the drawable resource used for its back icon.
 */
package com.fenretix.sdk.wepay.net.bean

import com.fenretix.sdk.wepay.R

enum class ToolBarBackColorStyle(val type: Int, val indicatorIcon: Int) {
    BLACK(0, R.drawable.wbx_sdk_icon_back_black),
    WHITE(1, R.drawable.wbx_sdk_icon_back_white),
}
