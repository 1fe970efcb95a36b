/*
 * Limits amount entry in an EditText by returning "" to reject typed text or null to accept it.
 * Text with a decimal point can have at most two digits after it, and a second '.' is refused.
 * When '.' is typed at the very start of text that has no point yet, the field is rewritten and
 * the cursor is placed after the first two characters.
 */
package com.sk.weichat.wbx.platform;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import com.fenretix.sdk.wepay.base.extentions.StringX;

/**
 * 限制 EditText 的输入内容, 控制小数点后面的字符长度
 */
public class AmountInputFilter implements InputFilter {

    private final EditText mAmountEdit;

    public AmountInputFilter(EditText amountEdit) {
        mAmountEdit = amountEdit;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        // Without a field to inspect, every input is accepted unchanged.
        if (mAmountEdit == null) return null;

        String text = mAmountEdit.getText().toString();
        // Only a '.' inserted at index 0 of text without a point takes this path. The method then
        // goes on to the checks below, so the same keystroke is also tested against them.
        if (!text.contains(".") &&
                ".".equals(source.toString()) && dstart == 0 && dend == 0) {
            mAmountEdit.setText(StringX.plus("0", source, dest));
            mAmountEdit.setSelection(2);
        }

        if (dest != null && dest.toString().contains(".")) {
            // True once two digits already follow the point. For example, "12.34" has length 5 and
            // the point at index 2, which gives 3 > 2.
            if (dest.length() - dest.toString().indexOf(".") > 2) {
                // Rejects only inserts among the last two positions. In "12.34", dstart 3 gives
                // 5-3=2 and is refused, while dstart 0 gives 5 and is allowed, so digits before
                // the point stay editable.
                if (dest.length() - dstart < 3) {
                    return "";
                }
            }
        }

        if (dest != null && dest.toString().contains(".")) {
            if (".".equals(source.toString())) {
                return "";
            }
        }

        return null;
    }

}
