/*
 * Stand-in for Android-PickerView 4.x (com.contrarywind:Android-PickerView), which no registry
 * serves: a dialog with one NumberPicker per shown column (year, month, day, hours, minutes,
 * seconds) and a confirm button that hands the chosen time to the OnTimeSelectListener.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[][] RANGES = {{1900, 2100}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};

    private final Dialog dialog;
    private final NumberPicker[] pickers = new NumberPicker[FIELDS.length];
    private final Calendar date;

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type,
                          Calendar date, String[] labels) {
        this.date = (Calendar) date.clone();
        dialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout columns = new LinearLayout(context);
        columns.setGravity(Gravity.CENTER);
        for (int i = 0; i < FIELDS.length; i++) {
            if (i >= type.length || !type[i]) continue;
            NumberPicker picker = new NumberPicker(context);
            picker.setMinValue(RANGES[i][0]);
            picker.setMaxValue(RANGES[i][1]);
            int value = date.get(FIELDS[i]);
            picker.setValue(FIELDS[i] == Calendar.MONTH ? value + 1 : value);
            pickers[i] = picker;
            columns.addView(picker);
            if (labels[i] != null) {
                TextView label = new TextView(context);
                label.setText(labels[i]);
                columns.addView(label);
            }
        }
        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(v -> listener.onTimeSelect(selectedTime().getTime(), v));
        root.addView(columns);
        root.addView(confirm);
        dialog.setContentView(root);
    }

    /**
     * The shown columns' values over the initial date; the day is kept within the chosen month.
     */
    private Calendar selectedTime() {
        Calendar calendar = (Calendar) date.clone();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        int day = date.get(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < FIELDS.length; i++) {
            if (pickers[i] == null) continue;
            if (FIELDS[i] == Calendar.DAY_OF_MONTH) day = pickers[i].getValue();
            else calendar.set(FIELDS[i], FIELDS[i] == Calendar.MONTH ? pickers[i].getValue() - 1 : pickers[i].getValue());
        }
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return calendar;
    }

    /** The columns keep the last chosen values between shows. */
    public void show() {
        dialog.show();
    }

    public void dismiss() {
        if (dialog.isShowing()) dialog.dismiss();
    }

    public void dismissImmediately() {
        dialog.dismiss();
    }
}
