/*
 * Stand-in for Android-PickerView 4.x (com.contrarywind:Android-PickerView), which no registry
 * serves: the builder of a TimePickerView, with the settings this app calls.
 */
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {

    private final Context context;
    private final OnTimeSelectListener listener;
    /** year, month, day, hours, minutes, seconds: which columns are shown */
    private boolean[] type = {true, true, true, false, false, false};
    private Calendar date;
    private String[] labels = {"年", "月", "日", "时", "分", "秒"};

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public TimePickerBuilder setType(boolean[] type) {
        this.type = type;
        return this;
    }

    public TimePickerBuilder setDate(Calendar date) {
        this.date = date;
        return this;
    }

    public TimePickerBuilder setLabel(String year, String month, String day, String hours,
                                      String mins, String seconds) {
        this.labels = new String[]{year, month, day, hours, mins, seconds};
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(context, listener, type,
                date != null ? date : Calendar.getInstance(), labels);
    }
}
