/*
 * Lets callers get a Drawable without knowing which color variant produces it.
 */
package com.sk.weichat.wbx.constant.color;

import android.graphics.drawable.Drawable;

public interface GradientColor {
    /**
     * 获取Drawable
     *
     * @return Drawable
     */
    Drawable getDrawable();
}
