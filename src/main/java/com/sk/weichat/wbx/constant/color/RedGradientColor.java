/*
 * Supplies a new left-to-right linear GradientDrawable built from three fixed color stops, for
 * callers that accept any GradientColor.
 */
package com.sk.weichat.wbx.constant.color;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class RedGradientColor implements GradientColor {

    @Override
    public Drawable getDrawable() {
        // Each call builds a new instance and nothing is cached, so changing one returned drawable
        // leaves the others untouched.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0xFFF55D55, 0xFFE06383, 0xFFE07760});
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        return gradientDrawable;
    }
}
