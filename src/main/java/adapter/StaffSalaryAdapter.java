/*
 * Binds a list of StaffSalary records to adapter_staff_salary rows showing avatar, name, sex icon,
 * up to two category names and the formatted wages. getView caches the row's views in a ViewHolder
 * stored as the tag. It then rewrites every field for the current record, so a recycled row keeps
 * nothing from its previous record. The list is shared by reference through setSalaries and
 * getSalaries.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elberix.company.bean.StaffSalary;
import com.galnelor.R;
import com.galnelor.base.util.MoneyFormatUtils;

import java.util.List;

public class StaffSalaryAdapter extends BaseAdapter {

    /**
     * Null until setSalaries is called; getCount reports zero rows then.
     */
    private List<StaffSalary> salaries;

    @Override
    public int getCount() {
        return salaries == null ? 0 : salaries.size();
    }

    @Override
    public Object getItem(int position) {
        return getSalary(position);
    }

    public StaffSalary getSalary(int position) {
        return salaries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_staff_salary, null);
            viewHolder = new ViewHolder();

            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            // The wages text goes in the layout's tv_status view.
            viewHolder.wagesText = (TextView) convertView.findViewById(R.id.tv_status);

            viewHolder.logoImage = (ImageView) convertView.findViewById(R.id.image_logo);
            viewHolder.sexImage = (ImageView) convertView.findViewById(R.id.image_sex);

            viewHolder.positionText = (TextView) convertView.findViewById(R.id.tv_position);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        StaffSalary salary = getSalary(position);

        com.sunfusheng.glideimageview.ImageLoader.with(viewHolder.logoImage).loadCircle(salary.getAvatar(), R.mipmap.image_default_user_circle);

        viewHolder.nameText.setText(salary.getUsername());

        if ("1".equals(salary.getSex())) { // 男
            viewHolder.sexImage.setImageResource(R.mipmap.icon_male);
        } else if ("2".equals(salary.getSex())) { // 女
            viewHolder.sexImage.setImageResource(R.mipmap.icon__female);
        } else {
            // Any sex value other than "1" or "2" clears the icon, so a reused row shows none.
            viewHolder.sexImage.setImageResource(R.color.transparent);
        }
        // Only the first two category names are shown, separated by a slash: ["A","B","C"] becomes
        // "A/B", and a null or empty list gives an empty label.
        StringBuffer pos = new StringBuffer("");
        if(salary.getCate_name() != null && salary.getCate_name().size() > 0) {
            pos.append(salary.getCate_name().get(0));
            if(salary.getCate_name().size() > 1) {
                pos.append("/");
                pos.append(salary.getCate_name().get(1));
            }
        }

        viewHolder.positionText.setText(pos.toString());
        viewHolder.wagesText.setText(MoneyFormatUtils.formatYuan(salary.getWages()));
        return convertView;
    }

    public List<StaffSalary> getSalaries() {
        return salaries;
    }

    /**
     * Replacing the list takes effect on screen only after notifyDataSetChanged.
     */
    public void setSalaries(List<StaffSalary> salaries) {
        this.salaries = salaries;
    }

    /**
     * Holds each row's views so the findViewById lookups run once per inflated row.
     */
    class ViewHolder {

        public ImageView logoImage;
        public ImageView sexImage;

        public TextView nameText;

        public TextView positionText;
        public TextView wagesText;
    }
}
