package com.fenretix.sdk.wepay.platform.decoration

/**
 * 可装饰的控件类别, 以及该类别的默认背景色与文字颜色
 */
enum class WidgetCate(val defaultBackColor: String, val defaultTextColor: String) {
    BUTTON("#FFFF5252", "#FFFFFFFF"),
    TITLE_BAR("#FFF3F4F6", "#FF666666"),
}
