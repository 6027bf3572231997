/*
 * Shows a list of strings as plain text rows, 40dp tall at 14sp. The entry matching the current
 * selection is drawn in #00CF97 and the rest in #666666.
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

import java.util.List;

public class TextListAdapter extends BaseAdapter {
    private List<String> items;
    /**
     * Label of the current selection, compared with each item's text. When it is 性别, 筛选, 全部 or 收起,
     * the first row is highlighted instead.
     */
    private String selected;

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getText(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public TextListAdapter(List<String> items, String selected) {
        this.items = items;
        this.selected = selected;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new TextView is built on every call and convertView is ignored, so no state carries
        // over between rows.
        TextView textView = new TextView(parent.getContext());
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,40, parent.getContext().getResources().getDisplayMetrics()));
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setText(getText(position));
        // Example: selected "全部" with items ["不限","A"] highlights row 0 even though its text
        // differs, while selected "A" highlights row 1.
        if (position == 0 && "性别".equals(selected)) {
            textView.setTextColor(Color.parseColor("#00CF97"));
        } else if (position == 0 && ("筛选".equals(selected)
                || "全部".equals(selected)
                || "收起".equals(selected))) {
            textView.setTextColor(Color.parseColor("#00CF97"));
        } else if (selected.equals(getText(position))) {
            textView.setTextColor(Color.parseColor("#00CF97"));
        } else {
            textView.setTextColor(Color.parseColor("#666666"));
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return textView;
    }

    public String getText(int position) {
        return items.get(position);
    }
}
