/*
 * Supplies a list widget with one text row per AttenceMonth, each row built in getView from the
 * list given to the constructor and labelled with the month's toString(). A row whose text equals
 * selected is drawn in the accent color. Row 0 also gets the accent color while selected holds the
 * literal label checked in getView. All other rows use the second color.
 */
package adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elberix.company.bean.AttenceMonth;

import java.util.List;

public class AttenceMonthAdapter extends BaseAdapter {
    private List<AttenceMonth> months;
    /**
     * Compared with each month's toString() in getView, which calls equals on it, so it is
     * expected to be non-null.
     */
    private String selected;

    @Override
    public Object getItem(int position) {
        return getMonth(position);
    }

    public AttenceMonthAdapter(List<AttenceMonth> months, String selected) {
        this.months = months;
        this.selected = selected;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = new TextView(parent.getContext());
        // Row height is 40 dp converted to pixels for the screen density, e.g. 80 px at a density
        // of 2.0, and the width fills the list.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        40, parent.getContext().getResources()
                                .getDisplayMetrics()));
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setText(getMonth(position).toString());
        // Row 0 counts as selected whenever selected holds this label rather than a month's text.
        if (position==0&&"考勤月份".equals(selected)){
            textView.setTextColor(Color.parseColor("#00CF97"));
        }else if (selected.equals(getMonth(position).toString())){
            textView.setTextColor(Color.parseColor("#00CF97"));
        }else {
            textView.setTextColor(Color.parseColor("#666666"));
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return textView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * getItem delegates here; an index outside 0..getCount()-1 throws IndexOutOfBoundsException.
     */
    public AttenceMonth getMonth(int index) {
        return months.get(index);
    }

    @Override
    public int getCount() {
        return months.size();
    }
}
