package com.fenretix.sdk.wepay.platform.decoration.impl

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import com.fenretix.sdk.wepay.platform.decoration.WidgetCate
import com.fenretix.sdk.wepay.platform.decoration.WidgetDecoration

/**
 * Stands in for a decoration that may be missing (then the BUTTON defaults apply), and copies the
 * background on each read so that a decoration returning one Drawable never shares it between
 * views.
 */
class WidgetDecorationDelegate(private val decoration: WidgetDecoration?) : WidgetDecoration {

    private val target: WidgetDecoration
        get() = decoration ?: WidgetDecorationImpl(WidgetCate.BUTTON, null as Drawable?, null)

    override val cate: WidgetCate
        get() = target.cate

    override val background: Drawable
        get() = target.background.let { it.constantState?.newDrawable()?.mutate() ?: it }

    override val textColor: ColorStateList
        get() = target.textColor
}
