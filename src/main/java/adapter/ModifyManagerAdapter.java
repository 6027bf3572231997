/*
 * Lists Unit objects as rows showing each unit's toString() text, reusing rows through a
 * ViewHolder tag. setUnits supplies the list, and getCount treats a null list as empty.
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

public class ModifyManagerAdapter extends BaseAdapter {

    private ArrayList<Unit> units;

    @Override
    public Object getItem(int position) {
        return getUnit(position);
    }

    @Override
    public int getCount() {
        return units == null ? 0 : units.size();
    }

    /**
     * Indexes the list directly, so setUnits must first have supplied a list that covers this
     * position.
     */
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
            // Inflated without a parent, so the root layout params of the row layout are ignored.
            // The holder lookups run only when no recycled view is offered.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adpater_modify_manager, null);
            holder  = new ViewHolder();
            holder.nameView  = (TextView) convertView.findViewById(R.id.tv_name);
            holder.imageView  = (ImageView) convertView.findViewById(com.csm.R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Unit unit = getUnit(position);
        holder.nameView.setText(unit.toString());

        return convertView;
    }

    /**
     * Keeps a reference without notifying, so the caller must call notifyDataSetChanged
     * afterwards.
     */
    public void setUnits(ArrayList<Unit> units){
        this.units = units;
    }


    class ViewHolder {
        public TextView  nameView ;
        public ImageView imageView ;

    }
}
