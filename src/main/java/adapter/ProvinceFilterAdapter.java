/*
 * Builds fresh 40dp TextView rows for a fixed list of Province items, colouring the selected one
 * green and the rest grey. The selection is the category name passed to the constructor. Both
 * arguments must be non-null, since getCount and the comparison use them directly, and getView
 * ignores convertView.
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

import com.elberix.company.bean.Province;

import java.util.List;

public class ProvinceFilterAdapter extends BaseAdapter {

    private List<Province> provinces;
    private String selectedName;

    public ProvinceFilterAdapter(List<Province> provinces, String selectedName){
        this.provinces = provinces;
        this.selectedName = selectedName;
    }

    @Override
    public int getCount() {
        return provinces.size();
    }

    @Override
    public Object getItem(int position) {
        return getProvince(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = new TextView(parent.getContext());
        // Row height is 40dp in pixels, truncated to int; at density 3.0 that is 120px.
        tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, parent.getContext().getResources().getDisplayMetrics()))));
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setText(getProvince(position).getCategoryname());

        // Two placeholders count as no selection: "区域" (region) and "求职地点" (job-seeking location).
        // Either one highlights row 0. Otherwise the row whose category name equals selectedName
        // is highlighted. Only the checks for row 0 depend on position, so a placeholder never
        // highlights any other row.
        if(position == 0 && "区域".equals(selectedName)){
            tv.setTextColor(Color.parseColor("#00CF97"));
        }else if(position == 0 && "求职地点".equals(selectedName)){
            tv.setTextColor(Color.parseColor("#00CF97"));
        }else if(selectedName.equals(getProvince(position).getCategoryname())){
            tv.setTextColor(Color.parseColor("#00CF97"));
        }else{
            tv.setTextColor(Color.parseColor("#666666"));
        }


        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return tv;
    }


    /**
     * Indexes the list directly, with no bounds check.
     */
    public Province getProvince(int position){
        return provinces.get(position);
    }

}
