// Stand-in for the pickerview library: a bottom dialog with up to three linked wheel columns (each
// column lists the items under the choice in the column before it); confirming reports the chosen
// indexes to the select listener.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.List;

/**
 * Each column here is a platform NumberPicker, where the library draws its own wheel views.
 */
public class OptionsPickerView extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder extends BasePickerView.Builder<Builder> {
        private final OnOptionsSelectListener listener;

        public Builder(Context context, OnOptionsSelectListener listener) {
            super(context);
            this.listener = listener;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    private final OnOptionsSelectListener listener;
    private final NumberPicker[] wheels = new NumberPicker[3];
    private final int[] selected = new int[3];
    private List<?> options1;
    private List<? extends List<?>> options2;
    private List<? extends List<? extends List<?>>> options3;

    private OptionsPickerView(Builder builder) {
        super(builder);
        listener = builder.listener;
        for (int i = 0; i < wheels.length; i++) {
            final int column = i;
            wheels[i] = addColumn(builder.context);
            wheels[i].setVisibility(View.GONE);
            wheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    selected[column] = newVal;
                    // A new choice resets the columns after it to their first item.
                    for (int next = column + 1; next < selected.length; next++) {
                        selected[next] = 0;
                    }
                    refresh();
                }
            });
        }
    }

    public void setPicker(List<?> options1) {
        setPicker(options1, null, null);
    }

    public void setPicker(List<?> options1, List<? extends List<?>> options2) {
        setPicker(options1, options2, null);
    }

    public void setPicker(List<?> options1, List<? extends List<?>> options2,
                          List<? extends List<? extends List<?>>> options3) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
        refresh();
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2) {
        setSelectOptions(option1, option2, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        selected[0] = option1;
        selected[1] = option2;
        selected[2] = option3;
        refresh();
    }

    /** Fills each column from the choices before it. */
    private void refresh() {
        selected[0] = fill(wheels[0], options1, selected[0]);
        List<?> items2 = options2 == null ? null : itemAt(options2, selected[0]);
        selected[1] = fill(wheels[1], items2, selected[1]);
        List<? extends List<?>> group3 = options3 == null ? null : itemAt(options3, selected[0]);
        List<?> items3 = group3 == null ? null : itemAt(group3, selected[1]);
        selected[2] = fill(wheels[2], items3, selected[2]);
    }

    private static <T> T itemAt(List<? extends T> list, int index) {
        return index < list.size() ? list.get(index) : null;
    }

    /** Shows the items in a column (hidden when there are none) and returns the index it settles on. */
    private static int fill(NumberPicker wheel, List<?> items, int index) {
        if (items == null || items.isEmpty()) {
            wheel.setVisibility(View.GONE);
            return 0;
        }
        String[] values = new String[items.size()];
        for (int i = 0; i < values.length; i++) {
            // Each label here is String.valueOf(item), where the library's wheel shows
            // getPickerViewText() for items that implement its IPickerViewData.
            values[i] = String.valueOf(items.get(i));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(values.length - 1);
        wheel.setDisplayedValues(values);
        int value = Math.max(0, Math.min(index, values.length - 1));
        wheel.setValue(value);
        wheel.setVisibility(View.VISIBLE);
        return value;
    }

    @Override
    void onConfirm(View v) {
        if (listener != null && options1 != null && !options1.isEmpty()) {
            listener.onOptionsSelect(selected[0], selected[1], selected[2], v);
        }
    }
}
