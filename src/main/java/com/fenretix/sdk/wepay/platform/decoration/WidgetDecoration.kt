package com.fenretix.sdk.wepay.platform.decoration

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable

/**
 * 控件装饰: 一类控件的背景与文字颜色
 */
interface WidgetDecoration {

    /**
     * The kind of widget this decoration paints.
     */
    val cate: WidgetCate

    /**
     * A new Drawable on each read, since one decoration paints many views.
     */
    val background: Drawable

    val textColor: ColorStateList
}
