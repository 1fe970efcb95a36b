package com.fenretix.sdk.wepay.platform.decoration.impl

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import com.fenretix.sdk.wepay.platform.decoration.WidgetCate
import com.fenretix.sdk.wepay.platform.decoration.WidgetDecoration

/**
 * Colours are "#RRGGBB" or "#AARRGGBB" strings. A missing background, or a blank or unreadable
 * colour, falls back to the default of the category.
 */
class WidgetDecorationImpl(
    override val cate: WidgetCate,
    backDrawable: Drawable?,
    textColor: String?
) : WidgetDecoration {

    constructor(cate: WidgetCate, backColor: String?, textColor: String?) :
            this(cate, ColorDrawable(parseColor(backColor, cate.defaultBackColor)), textColor)

    private val backDrawable: Drawable = backDrawable ?: ColorDrawable(Color.parseColor(cate.defaultBackColor))

    private val textColorInt = parseColor(textColor, cate.defaultTextColor)

    override val background: Drawable
        get() = backDrawable.constantState?.newDrawable()?.mutate() ?: backDrawable

    override val textColor: ColorStateList
        get() = ColorStateList.valueOf(textColorInt)

    private companion object {
        fun parseColor(color: String?, default: String): Int = try {
            Color.parseColor(color?.trim().takeUnless { it.isNullOrEmpty() } ?: default)
        } catch (e: IllegalArgumentException) {
            Color.parseColor(default)
        }
    }
}
