package com.fenretix.sdk.wepay.ui.view.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 6位支付密码框: 6个格子, 每输入一位显示一个圆点, 文字本身不显示
 * <p>
 * Input comes from the SDK's KeyboardView, so the field takes no focus and never opens the system
 * keyboard; a tap reaches its click listener at once.
 */
public class PasswordEditText extends EditText {

    private static final int PASSWORD_LENGTH = 6;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PasswordEditText(Context context) {
        super(context);
        init();
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        setCursorVisible(false);
        setLongClickable(false);
        setFocusable(false);
        setFocusableInTouchMode(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setShowSoftInputOnFocus(false);
        }
        setBackgroundColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.parseColor("#FFCCCCCC"));
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(Color.parseColor("#FF333333"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = borderPaint.getStrokeWidth() / 2;
        float cell = (getWidth() - borderPaint.getStrokeWidth()) / PASSWORD_LENGTH;
        float height = getHeight();
        canvas.drawRect(half, half, getWidth() - half, height - half, borderPaint);
        for (int i = 1; i < PASSWORD_LENGTH; i++) {
            canvas.drawLine(half + cell * i, 0, half + cell * i, height, borderPaint);
        }
        int filled = getText() == null ? 0 : Math.min(getText().length(), PASSWORD_LENGTH);
        float radius = Math.min(cell, height) / 8;
        for (int i = 0; i < filled; i++) {
            canvas.drawCircle(half + cell * i + cell / 2, height / 2, radius, dotPaint);
        }
    }
}
