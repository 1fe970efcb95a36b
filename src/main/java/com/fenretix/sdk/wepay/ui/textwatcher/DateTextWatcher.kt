package com.fenretix.sdk.wepay.ui.textwatcher

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * 有效期输入格式化为"MM/YY": 只保留前4位数字, 输入第3位数字时自动在月份后加"/"
 */
class DateTextWatcher : TextWatcher {

    private var editText: EditText? = null

    // setText inside afterTextChanged calls back into this watcher
    private var formatting = false

    fun setEditText(editText: EditText) {
        this.editText?.removeTextChangedListener(this)
        this.editText = editText
        editText.addTextChangedListener(this)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        if (formatting || s == null) {
            return
        }
        val digits = s.filter { it.isDigit() }.take(4).toString()
        val formatted = if (digits.length > 2) "${digits.substring(0, 2)}/${digits.substring(2)}" else digits
        if (formatted != s.toString()) {
            formatting = true
            s.replace(0, s.length, formatted)
            formatting = false
            editText?.setSelection(formatted.length)
        }
    }
}
