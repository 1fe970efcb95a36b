package com.sk.weichat.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 头像
 */
public class HeadView extends AppCompatImageView {
    public HeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
