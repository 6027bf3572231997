/*
 * Binds a list of Manager objects to ListView rows, each showing an avatar, a name, a sex icon and
 * a summary of the units the manager handles. The list arrives through setManagers and is read by
 * getCount, getItem and getView. Each row is inflated once and then reused through a ViewHolder
 * kept as the view's tag.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.allen.library.SuperButton;
import com.elberix.company.bean.Manager;
import com.elberix.company.bean.Unit;
import com.galnelor.R;
import com.sunfusheng.glideimageview.ImageLoader;

import java.util.ArrayList;

public class ManagerListAdapter extends BaseAdapter {

    /**
     * Holds the caller's list by reference and stays null until setManagers runs; getCount reports
     * that as zero rows.
     */
    private ArrayList<Manager> managers;

    @Override
    public Object getItem(int position) {
        return getManager(position);
    }

    @Override
    public int getCount() {
        return managers == null ? 0 : managers.size();
    }

    public Manager getManager(int position) {
        return managers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null root, so the root layout width and height attributes of the row
            // layout are not applied. The findViewById lookups run only for new rows.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_manager_list, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.statusButton = (SuperButton) convertView.findViewById(R.id.tv_status);
            holder.logoView = (ImageView) convertView.findViewById(R.id.image_logo);
            holder.sexView = (ImageView) convertView.findViewById(R.id.image_sex);
            holder.positionView = (TextView) convertView.findViewById(R.id.tv_position);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Manager manager = getManager(position);
        ImageLoader.with(holder.logoView).loadCircle(manager.getAvatar(), R.mipmap.image_default_user_circle);
        holder.nameView.setText(manager.getUsername());

        // Sex codes are compared as strings: "1" gives the male icon and "2" the female icon.
        // Anything else, including null, gives a transparent image, so a recycled row never keeps
        // the previous icon.
        if ("1".equals(manager.getSex())) {
            holder.sexView.setImageResource(R.mipmap.icon_male);
        } else if ("2".equals(manager.getSex())) {
            holder.sexView.setImageResource(R.mipmap.icon__female);
        } else {
            holder.sexView.setImageResource(R.color.transparent);
        }

        String unitName = "";
        // Only the first unit's name is shown. For example, units A, B and C give "管理的用工单位：A
        // 等3个公司", and an empty list gives an empty name with a count of 0.
        if(manager.getUnits().size()>0){
            unitName = ((Unit) manager.getUnits().get(0)).getUnit_name();
        }

        holder.positionView.setText("管理的用工单位：" + unitName + " 等" + manager.getUnits().size() + "个公司");
        return convertView;
    }

    /**
     * Does not notify observers, so the caller must call notifyDataSetChanged for the list to
     * redraw.
     */
    public void setManagers(ArrayList<Manager> managers) {
        this.managers = managers;
    }

    class ViewHolder {
        public ImageView logoView;
        public ImageView sexView;
        public TextView nameView;
        public TextView positionView;
        public SuperButton statusButton;
    }
}
