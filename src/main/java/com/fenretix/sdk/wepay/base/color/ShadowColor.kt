/*
 * Fixed set of black shadow colors, each an ARGB int parsed once when the enum loads. Alpha falls
 * step by step from P100, fully opaque, to P0, fully transparent.
 */
package com.fenretix.sdk.wepay.base.color

import android.graphics.Color
import android.support.annotation.ColorInt

enum class ShadowColor(@ColorInt val color: Int) {
    P100(Color.parseColor("#FF000000")),
    P90(Color.parseColor("#E0000000")),
    P80(Color.parseColor("#CA000000")),
    P70(Color.parseColor("#B9000000")),
    P60(Color.parseColor("#9A000000")),
    P50(Color.parseColor("#89000000")),
    P40(Color.parseColor("#6A000000")),
    P30(Color.parseColor("#59000000")),
    P20(Color.parseColor("#3A000000")),
    P10(Color.parseColor("#29000000")),
    P0(Color.parseColor("#00000000")),
}
