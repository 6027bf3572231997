// Stand-in for the pickerview library: a bottom dialog with wheel columns for the chosen date and time
// fields, kept within a date range; confirming reports the Date to the select listener.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimePickerView extends BasePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder extends BasePickerView.Builder<Builder> {
        private final OnTimeSelectListener listener;
        private final String[] labels = {"", "", "", "", "", ""};
        private boolean[] type = {true, true, true, false, false, false};
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;

        public Builder(Context context, OnTimeSelectListener listener) {
            super(context);
            this.listener = listener;
        }

        /** Units shown after the year, month, day, hour, minute and second values; null shows none. */
        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            String[] given = {year, month, day, hours, mins, seconds};
            for (int i = 0; i < labels.length; i++) {
                labels[i] = given[i] == null ? "" : given[i];
            }
            return this;
        }

        /** Which of year, month, day, hour, minute and second get a column. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangeDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final OnTimeSelectListener listener;
    private final Calendar date;
    private final Calendar startDate;
    private final Calendar endDate;
    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];

    private TimePickerView(Builder builder) {
        super(builder);
        listener = builder.listener;
        date = builder.date != null ? (Calendar) builder.date.clone() : Calendar.getInstance();
        startDate = builder.startDate;
        endDate = builder.endDate;
        // With no range set, this stub's year wheel spans the shown year ±100; the library's
        // wheels default to 1900 through 2100.
        int firstYear = startDate != null ? startDate.get(Calendar.YEAR) : date.get(Calendar.YEAR) - 100;
        int lastYear = endDate != null ? endDate.get(Calendar.YEAR) : date.get(Calendar.YEAR) + 100;
        int[] min = {firstYear, 1, 1, 0, 0, 0};
        int[] max = {lastYear, 12, date.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59, 59};
        for (int i = 0; i < FIELDS.length; i++) {
            if (i >= builder.type.length || !builder.type[i]) {
                continue;
            }
            final int field = FIELDS[i];
            final String label = builder.labels[i];
            NumberPicker wheel = addColumn(builder.context);
            wheel.setMinValue(min[i]);
            wheel.setMaxValue(max[i]);
            wheel.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return String.format(Locale.getDefault(), field == Calendar.YEAR ? "%d%s" : "%02d%s", value, label);
                }
            });
            wheel.setValue(valueOf(field));
            wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    setValue(field, newVal);
                }
            });
            wheels[i] = wheel;
        }
    }

    /** The wheel value of a field (months are shown from 1). */
    private int valueOf(int field) {
        return date.get(field) + (field == Calendar.MONTH ? 1 : 0);
    }

    private void setValue(int field, int value) {
        if (field == Calendar.YEAR || field == Calendar.MONTH) {
            // Keeps the day within the new month, and the day column's length in step with it.
            int day = date.get(Calendar.DAY_OF_MONTH);
            date.set(Calendar.DAY_OF_MONTH, 1);
            date.set(field, field == Calendar.MONTH ? value - 1 : value);
            int lastDay = date.getActualMaximum(Calendar.DAY_OF_MONTH);
            date.set(Calendar.DAY_OF_MONTH, Math.min(day, lastDay));
            if (wheels[2] != null) {
                wheels[2].setMaxValue(lastDay);
                wheels[2].setValue(date.get(Calendar.DAY_OF_MONTH));
            }
        } else {
            date.set(field, value);
        }
    }

    @Override
    void onConfirm(View v) {
        // The month and day wheels here always span whole months, even in the first and last years
        // of the range, so an out-of-range choice is only moved to the start or end date on
        // confirm; the library's wheels stop at the range instead.
        Calendar chosen = date;
        if (startDate != null && chosen.before(startDate)) {
            chosen = startDate;
        } else if (endDate != null && chosen.after(endDate)) {
            chosen = endDate;
        }
        if (listener != null) {
            listener.onTimeSelect(chosen.getTime(), v);
        }
    }
}
