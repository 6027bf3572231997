/*
 * Builds fresh 40dp TextView rows for a fixed list of strings, with the first row coloured green
 * and all others grey. The list must be non-null, since getCount uses it directly. No view is
 * recycled.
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

public class StringFilterAdapter extends BaseAdapter {

    private List<String> strings;

    public StringFilterAdapter(List<String> strings, String selectedName){
        this.strings = strings;
    }

    @Override
    public int getCount() {
        return strings.size();
    }

    @Override
    public Object getItem(int position) {
        return getText(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = new TextView(parent.getContext());
        // Height is 40dp in pixels, cut to int by the cast; at density 2.0 that is 80px.
        tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, parent.getContext().getResources().getDisplayMetrics()))));
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setText(getText(position));

        // Colour depends only on position: row 0 is always green and every other row is grey.
        if(position == 0){
            tv.setTextColor(Color.parseColor("#00CF97"));
        }else{
            tv.setTextColor(Color.parseColor("#666666"));
        }

        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return tv;
    }


    /**
     * getItem returns this same String, read straight from the list without a bounds check.
     */
    public String  getText(int position){
        return strings.get(position);
    }

}
