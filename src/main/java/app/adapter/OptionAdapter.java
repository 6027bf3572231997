/*
 * Shows a list of plain text options, one 40dp-high TextView per row, and highlights the option
 * matching a selected value in a fixed green. The rest are grey.
 */
package app.adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class OptionAdapter extends BaseAdapter {

    private List<String> options;
    /**
     * Must not be null. getView calls equals on it for every row that does not match the first
     * branch.
     */
    private String selected;

    @Override
    public Object getItem(int i) {
        return getOption(i);
    }

    @Override
    public int getCount() {
        return options.size();
    }

    public String getOption(int i) {
        return options.get(i);
    }

    public OptionAdapter(List<String> options, String selected) {
        this.options = options;
        this.selected = selected;

    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // A fresh TextView is built on every call and convertView is ignored, so rows are never
        // recycled.
        TextView textView = new TextView(viewGroup.getContext());
        // 40dp is converted to pixels for the row height. At density 2.0 this gives 80px.
        textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, viewGroup.getContext().getResources().getDisplayMetrics())));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setText(getOption(i));
        // When the selection equals this fixed label, the first row is highlighted even if its own
        // text differs.
        if (i == 0 && "薪资".equals(selected)) {
            textView.setTextColor(Color.parseColor("#00CF97"));
        } else if (selected.equals(getOption(i))) {
            textView.setTextColor(Color.parseColor("#00CF97"));
        } else {
            textView.setTextColor(Color.parseColor("#666666"));

        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return textView;
    }
}
