/*
 * Opens a wheel-style picker bound to a TextView, seeded from the view's current text, and writes
 * the confirmed value back into that view. The date-only variant wheels year, month and day and
 * reads and writes text through DateUtil. The date-time variant adds hour and minute and goes
 * through the shared static format.DateFormats.dateFormat, showing slashes but parsing dashes.
 * Both mark the view selected while the picker is open, clear that mark on confirmation, then pass
 * the choice to an optional listener.
 */
package com.galnelor.base.util;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.util.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePickerUtils {


    /**
     * 日历选择器
     */
    public static void showDatePicker(final TextView tv, final com.bigkoo.pickerview.TimePickerView.OnTimeSelectListener listener) {

        // The selected state is cleared only inside the confirm callback below.
        tv.setSelected(true);
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // Overwrites a static format shared with other code; this method itself reads and writes
        // the text through DateUtil instead.
        format.DateFormats.dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        // Calendar months are zero-based, so month index 1 makes the lower bound February 1970,
        // keeping the current time of day.
        startDate.set(1970, 1, 1);
        endDate.add(Calendar.YEAR, 100);

        // Empty text leaves the picker starting at the current moment.
        if (!TextUtils.isEmpty(tv.getText().toString())) {
            selectedDate.setTime(DateUtil.parseDate(tv.getText().toString()));
        }
        new com.bigkoo.pickerview.TimePickerView.Builder(
                tv.getContext(),
                new com.bigkoo.pickerview.TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // Writes the confirmed date back before notifying the caller, so the
                        // listener already sees the updated text.
                        tv.setText(DateUtil.formatDate(date));
                        tv.setSelected(false);
                        if (listener != null) {
                            listener.onTimeSelect(date, v);
                        }
                    }
                })
                .setContentTextSize(25)
                .setTitleColor(Color.parseColor("#999999"))
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.WHITE)
                .setCancelColor(Color.parseColor("#999999"))
                .setSubmitColor(Color.parseColor("#00CF97"))
                .setDividerColor(Color.argb(60, 0, 0, 0))
                .setLineSpacingMultiplier(1.6f)
                .setItemsVisibleCount(7)
                .setLabel(null, null, null, null, null, null)
                .setType(new boolean[]{true, true, true, false, false, false})
                .setDate(selectedDate)
                .setRangeDate(startDate, endDate)
                .build()
                .show();

    }


    public static void showDateTimePicker(final TextView tv, final com.bigkoo.pickerview.TimePickerView.OnTimeSelectListener listener) {

        tv.setSelected(true);
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        startDate.set(1970, 1, 1);
        endDate.add(Calendar.YEAR, 100);
        // The confirm callback below reads this shared field when the user confirms, so it formats
        // with whatever pattern was last assigned to it.
        format.DateFormats.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        if (!TextUtils.isEmpty(tv.getText().toString())) {
            // Text shown with slashes between year, month and day is turned back into dashes to
            // match the yyyy-MM-dd HH:mm pattern.
            String dateStr = tv.getText().toString().replace("/", "-");
            try {
                selectedDate.setTime(format.DateFormats.dateFormat.parse(dateStr));
            } catch (ParseException e) {
                // Unparseable text is only logged, and the picker then starts at the current
                // moment.
                e.printStackTrace();
            }
        }

        new com.bigkoo.pickerview.TimePickerView.Builder(
                tv.getContext(),
                new com.bigkoo.pickerview.TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // Formats with dashes, then swaps them for slashes, the reverse of the
                        // replace done before parsing.
                        tv.setText(format.DateFormats.dateFormat.format(date).replace("-", "/"));
                        tv.setSelected(false);
                        if (listener != null) {
                            listener.onTimeSelect(date, v);
                        }
                    }
                })
                .setContentTextSize(25)
                .setTitleColor(Color.parseColor("#999999"))
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.WHITE)
                .setCancelColor(Color.parseColor("#999999"))
                .setSubmitColor(Color.parseColor("#00CF97"))
                .setDividerColor(Color.argb(60, 0, 0, 0))
                .setLineSpacingMultiplier(1.6f)
                .setItemsVisibleCount(7)
                .setLabel("", "", "", "", "", "")
                .setType(new boolean[]{true, true, true, true, true, false})
                .setDate(selectedDate)
                .setRangeDate(startDate, endDate)
                .build()
                .show();

    }

}
