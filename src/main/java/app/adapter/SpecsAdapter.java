/*
 * Shows the second-level choices of one Specs as centered text cells 35dp high. The child whose
 * ss_id equals the spec's child_id is drawn on a filled highlight background, and the rest on a
 * neutral one.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnelor.R;
import com.galnelor.staff.bean.Child;
import com.galnelor.staff.bean.Specs;

import display.DensityUtil;

import java.util.ArrayList;

/**
 * 规格二级列表适配器
 */

public class SpecsAdapter extends BaseAdapter {

    private Context context;
    private Specs specs;
    /**
     * Read from specs once in the constructor; getCount treats a null list as empty.
     */
    private ArrayList<Child> children;
    private final int itemHeight;

    public SpecsAdapter(Context context, Specs specs) {
        this.context = context;
        this.specs = specs;
        this.children = specs.getChild();
        // Converted once here, so the cells do not recompute it on each bind.
        this.itemHeight = DensityUtil.dp2px(35.0F);
    }

    @Override
    public Object getItem(int i) {
        return getChildItem(i);
    }

    @Override
    public int getCount() {
        return children == null ? 0 : children.size();
    }

    public Child getChildItem(int index) {
        return children.get(index);
    }


    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {
        TextView textView = null;
        if (view == null) {
            // The row is the TextView itself and is also its own tag, so a recycled view casts
            // straight back to it.
            textView = new TextView(context);
            textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
            view = textView;
            view.setTag(textView);
        } else {
            textView = (TextView) view.getTag();
        }

        Child item = getChildItem(index);

        // Both branches set the background, text color and gravity, so a recycled cell never keeps
        // the previous item's highlight. Exactly one cell is highlighted only when ss_id values
        // are unique.
        if(item.getSs_id().equals(specs.getChild_id())){
            textView.setBackgroundResource(R.drawable.bg_fill_00cf97_3dp);
            textView.setTextColor(Color.parseColor("#ffffff"));
            textView.setGravity(Gravity.CENTER);
        }else{
            textView.setBackgroundResource(R.drawable.bg_fill_eeeeee_3dp);
            textView.setTextColor(Color.parseColor("#bbbbbb"));
            textView.setGravity(Gravity.CENTER);
        }

        textView.setText(item.getSpec_name());

        return view;
    }
}
