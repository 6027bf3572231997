/*
 * Lists Unit records, each with a name and a review-status badge. The name falls back to the
 * corporation when unit_name is empty, and check_status picks one of three badge styles. Rows are
 * recycled through a holder in the view tag. Each bind sets the fill, stroke, text color and
 * label, so no style carries over from a recycled row.
 */
package adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.allen.library.SuperButton;
import com.elberix.company.bean.Unit;
import com.galnelor.R;

import java.util.ArrayList;

public class UnitAdapter extends BaseAdapter {

    private ArrayList<Unit> units;

    @Override
    public Object getItem(int position) {
        return getUnit(position);
    }

    @Override
    public int getCount() {
        return null == units ? 0 : units.size();
    }

    public Unit getUnit(int position) {
        return units.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UnitViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adpater_company_management, null);
            holder = new UnitViewHolder();
            holder.nameView = convertView.findViewById(R.id.tv_name);
            holder.statusButton = convertView.findViewById(R.id.tv_status);
            convertView.setTag(holder);
        } else {
            holder = (UnitViewHolder) convertView.getTag();
        }
        Unit unit = getUnit(position);
        // TextUtils.isEmpty covers both null and "", so either case shows the corporation instead.
        if (TextUtils.isEmpty(unit.getUnit_name())) {
            holder.nameView.setText(unit.getCorporation());
        } else {
            holder.nameView.setText(unit.getUnit_name());
        }
        // "1" shows an orange under-review badge and "2" a green approved badge; any other value,
        // null included, shows a red not-approved badge. Each style uses one RGB for stroke and
        // text, with a fill in that RGB at alpha 0x1A, about 10 percent opacity.
        if ("1".equals(unit.getCheck_status())) {
            // The chained setters return the button so they can be chained, and applyShape is
            // called last to apply them.
            holder.statusButton.setShapeSolidColor(Color.parseColor("#1AFF9B00")).setShapeStrokeColor(Color.parseColor("#FF9B00")).applyShape();
            holder.statusButton.setTextColor(Color.parseColor("#FF9B00"));
            holder.statusButton.setText("审核中");
        } else if ("2".equals(unit.getCheck_status())) {
            holder.statusButton.setShapeSolidColor(Color.parseColor("#1A7ED321")).setShapeStrokeColor(Color.parseColor("#7ED321")).applyShape();
            holder.statusButton.setTextColor(Color.parseColor("#7ED321"));
            holder.statusButton.setText("审核通过");
        } else {
            holder.statusButton.setShapeSolidColor(Color.parseColor("#1AFA6557")).setShapeStrokeColor(Color.parseColor("#FA6557")).applyShape();
            holder.statusButton.setTextColor(Color.parseColor("#FA6557"));
            holder.statusButton.setText("审核未通过");

        }
        return convertView;
    }

    public void setUnits(ArrayList<Unit> units) {
        this.units = units;
    }

    class UnitViewHolder {

        public TextView nameView;
        public SuperButton statusButton;

    }

}
