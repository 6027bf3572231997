/*
 * Shows Unit objects as rows with each unit's text and a selection marker, reusing rows through a
 * ViewHolder kept as the tag. The list comes in through setUnits, and getCount treats a list that
 * was never set as empty.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elberix.company.bean.Unit;
import com.galnelor.R;

import java.util.ArrayList;

public class ManagerUnitAdapter extends BaseAdapter {

    private ArrayList<Unit> units;

    @Override
    public Object getItem(int position) {
        return getUnit(position);
    }

    @Override
    public int getCount() {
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
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adpater_manager_unit, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            // The marker image is looked up with an id from com.csm.R rather than this module's R.
            holder.selectedView = (ImageView) convertView.findViewById(com.csm.R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Unit unit = getUnit(position);
        holder.nameView.setText(unit.toString());
        // Selection state is written on every bind, so a recycled row never keeps the previous
        // unit's state. The row text comes from Unit.toString().
        holder.selectedView.setSelected(unit.isSelected());
        return convertView;
    }

    public void setUnits(ArrayList<Unit> units) {
        this.units = units;
    }

    class ViewHolder {
        public TextView nameView;
        public ImageView selectedView;
    }
}
