/*
 * Supplies a list widget with one text row per Confirm_status, labelled with the status's
 * toString() and built in getView from the list given to the constructor. A row whose text equals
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

import com.elberix.company.bean.Confirm_status;

import java.util.List;

public class ConfirmStatusAdapter extends BaseAdapter {
    private List<Confirm_status> statuses;
    /**
     * Compared with each status's toString() in getView, which calls equals on it, so it is
     * expected to be non-null.
     */
    private String selected;

    @Override
    public Object getItem(int position) {
        return getStatus(position);
    }

    public ConfirmStatusAdapter(List<Confirm_status> statuses, String selected) {
        this.statuses = statuses;
        this.selected = selected;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = new TextView(parent.getContext());
        // Row height is 40 dp converted to pixels for the screen density, e.g. 60 px at a density
        // of 1.5, and the width fills the list.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        40, parent.getContext().getResources()
                                .getDisplayMetrics()));
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setText(getStatus(position).toString());
        // Row 0 counts as selected whenever selected holds this label rather than a status's text.
        if (position==0&&"录用状态".equals(selected)){
            textView.setTextColor(Color.parseColor("#00CF97"));
        }else if (selected.equals(getStatus(position).toString())){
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
    public Confirm_status getStatus(int index) {
        return statuses.get(index);
    }

    @Override
    public int getCount() {
        return statuses.size();
    }
}
