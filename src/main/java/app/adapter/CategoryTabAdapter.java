/*
 * Renders each category as a plain TextView 40dp high, with the row matching selectedName drawn in
 * one text color and all other rows in another.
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

import com.galnelor.staff.bean.Category;

import java.util.List;

public class CategoryTabAdapter extends BaseAdapter {

    private List<Category> categories;
    /**
     * Compared with each category's toString(), not its category_name, to pick the highlighted
     * row; equals is called on it, so it must not be null.
     */
    private String selectedName;

    public CategoryTabAdapter(List<Category> categories, String selectedName) {
        this.categories = categories;
        this.selectedName = selectedName;
    }

    @Override
    public Object getItem(int i) {
        return getCategory(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new TextView is built on every call and the recycled view is ignored, so no state
        // carries over between rows.
        TextView textView = new TextView(viewGroup.getContext());

        // 40dp is converted to pixels with the display density; at density 2.0 that gives 80
        // pixels.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, viewGroup.getContext().getResources().getDisplayMetrics());
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        textView.setLayoutParams(params);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setText(getCategory(i).getCategory_name());
        if(selectedName.equals(getCategory(i).toString())){
            textView.setTextColor(Color.parseColor("#00CF97"));
        }else{
            textView.setTextColor(Color.parseColor("#666666"));
        }

        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        return textView;
    }


    @Override
    public int getCount() {
        // There is no null guard here, so the list passed to the constructor must be non-null.
        return categories.size();
    }


    public Category getCategory(int position){
        return categories.get(position);
    }

}
