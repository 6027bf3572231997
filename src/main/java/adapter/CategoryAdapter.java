/*
 * Supplies a list widget with one text row per Category, labelled with the category's name and
 * built in getView from the list given to the constructor. A row whose name equals selected is
 * drawn in the accent color. Row 0 also gets the accent color while selected holds either of the
 * two literal labels checked in getView. All other rows use the second color.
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

import com.elberix.company.bean.Category;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {
    private List<Category> categories;
    /**
     * Compared with each category name in getView, which calls equals on it, so it is expected to
     * be non-null.
     */
    private String selected;

    @Override
    public Object getItem(int position) {
        return getCategory(position);
    }

    public CategoryAdapter(List<Category> categories, String selected) {
        this.categories = categories;
        this.selected = selected;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = new TextView(parent.getContext());
        // Row height is 40 dp converted to pixels for the screen density, e.g. 120 px at a density
        // of 3.0, and the width fills the list.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        40, parent.getContext().getResources()
                                .getDisplayMetrics()));
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setText(getCategory(position).getName());
        // Row 0 counts as selected when selected equals either of these two literal labels, so one
        // adapter covers two different lists whose first entry carries such a label.
        if (position == 0 && "工种".equals(selected)) {
            textView.setTextColor(Color.parseColor("#00CF97"));
        } else if (position == 0 && "岗位".equals(selected)) {
            textView.setTextColor(Color.parseColor("#00CF97"));
        } else if (selected.equals(getCategory(position).getName())) {
            textView.setTextColor(Color.parseColor("#00CF97"));
        } else {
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
    public Category getCategory(int index) {
        return categories.get(index);
    }

    @Override
    public int getCount() {
        return categories.size();
    }
}
