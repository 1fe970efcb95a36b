package com.fenretix.sdk.wepay.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.EditText
import com.fenretix.sdk.wepay.R

/**
 * 带清除按钮的输入框: 有焦点且有内容时在右侧显示清除图标, 点击图标清空内容
 */
class ClearEditTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : EditText(context, attrs, defStyleAttr) {

    private val clearIcon: Drawable? =
        ContextCompat.getDrawable(context, R.drawable.wbx_sdk_icon_clear)?.apply {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                updateClearIcon()
            }
        })
        setOnFocusChangeListener { _, _ -> updateClearIcon() }
        updateClearIcon()
    }

    private fun updateClearIcon() {
        val show = hasFocus() && !text.isNullOrEmpty()
        setCompoundDrawables(
            compoundDrawables[0], compoundDrawables[1],
            if (show) clearIcon else null, compoundDrawables[3]
        )
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val icon = compoundDrawables[2]
        // A tap that ends on the icon clears the text instead of moving the cursor.
        if (icon != null && event.action == MotionEvent.ACTION_UP
            && event.x >= width - totalPaddingRight && event.x <= width - paddingRight
        ) {
            setText("")
            return true
        }
        return super.onTouchEvent(event)
    }
}
