/*
 * Implements GradientColor with one solid ColorDrawable instead of a gradient, creating a new one
 * on each call.
 */
package com.sk.weichat.wbx.constant.color;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class PureWhiteColor implements GradientColor {

    @Override
    public Drawable getDrawable() {
        return new ColorDrawable(0xFFFFFFFF);
    }
}
