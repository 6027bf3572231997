/*
 * Lists Unit objects with a display name and a review-status badge whose colours and label follow
 * the check status. Units come in through setUnits. Rows are reused through a ViewHolder tag, so
 * both views are rewritten on every bind.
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

public class UnitManagementAdapter extends BaseAdapter {

    private ArrayList<Unit> units;

    @Override
    public Object getItem(int position) {
        return getUnit(position);
    }

    @Override
    public int getCount() {
        // A null list, before setUnits, gives zero rows.
        return units == null ? 0 : units.size();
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adpater_management_details, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.statusButton = (SuperButton) convertView.findViewById(R.id.tv_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Unit unit = getUnit(position);
        // TextUtils.isEmpty treats null and "" alike, so a unit with no unit name falls back to
        // its corporation name.
        if(TextUtils.isEmpty(unit.getUnit_name())){
            holder.nameView.setText(unit.getCorporation());
        }else{
            holder.nameView.setText(unit.getUnit_name());
        }

        // "1" gives the orange under-review label "审核中", and "2" gives the green approved label
        // "审核通过". Each branch sets fill, stroke, text colour and label, with the fill at 0x1A
        // alpha, about 10% opacity.
        if("1".equals(unit.getCheck_status())){
            holder.statusButton.setShapeSolidColor(Color.parseColor("#1AFF9B00")).setShapeStrokeColor(Color.parseColor("#FF9B00")).applyShape();
            holder.statusButton.setTextColor(Color.parseColor("#FF9B00"));
            holder.statusButton.setText("审核中");
        }else if("2".equals(unit.getCheck_status())){
            holder.statusButton.setShapeSolidColor(Color.parseColor("#1A7ED321")).setShapeStrokeColor(Color.parseColor("#7ED321")).applyShape();
            holder.statusButton.setTextColor(Color.parseColor("#7ED321"));
            holder.statusButton.setText("审核通过");
        }else {
            // Every other check status, including null, shows the red not-approved label "审核未通过".
            holder.statusButton.setShapeSolidColor(Color.parseColor("#1AFA6557")).setShapeStrokeColor(Color.parseColor("#FA6557")).applyShape();
            holder.statusButton.setTextColor(Color.parseColor("#FA6557"));
            holder.statusButton.setText("审核未通过");
        }

        return convertView;
    }

    /**
     * Keeps the caller's list without notifying, so the caller must call notifyDataSetChanged.
     */
    public void setUnits(ArrayList<Unit> units) {
        this.units = units;
    }

    class ViewHolder {
        public TextView nameView;
        public SuperButton statusButton;
    }
}
