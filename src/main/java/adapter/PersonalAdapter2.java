/*
 * Shows Personal entries in the attendance-management row layout: worker name, first category
 * name, circular avatar, selection state and sex icon. Rows are recycled through a holder in the
 * view tag. getPersonals returns the same list set by setPersonals, so changes made through it,
 * such as selection flags, appear once the adapter is notified.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elberix.company.bean.Personal;
import com.galnelor.R;

import java.util.List;

public class PersonalAdapter2 extends BaseAdapter {

    private List<Personal> personals;

    @Override
    public Object getItem(int position) {
        return getPersonal(position);
    }

    @Override
    public int getCount() {
        return null == personals ? 0 : personals.size();
    }

    public Personal getPersonal(int position) {
        return personals.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PersonalViewHolder holder;
        if (convertView == null) {
            // Uses the same layout as the attendance rows, but the attendance text view is not
            // looked up here, so it keeps whatever the layout defines.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_attendence_management, null);
            holder = new PersonalViewHolder();
            holder.nameView = convertView.findViewById(R.id.tv_name);
            holder.statusView = convertView.findViewById(R.id.image_status);
            holder.logoView = convertView.findViewById(R.id.image_logo);
            holder.sexView = convertView.findViewById(R.id.image_sex);
            holder.positionView = convertView.findViewById(R.id.tv_position);
            convertView.setTag(holder);
        } else {
            holder = (PersonalViewHolder) convertView.getTag();
        }
        Personal personal = getPersonal(position);
        holder.nameView.setText(personal.getWorker_name());
        // A null or empty cate_name shows an empty position. Only
        // the first entry is shown, and it must be castable to CharSequence.
        holder.positionView.setText(personal.getCate_name() == null || personal.getCate_name().isEmpty()
                ? "" : (CharSequence) personal.getCate_name().get(0));
        com.sunfusheng.glideimageview.ImageLoader.with(holder.logoView).loadCircle(personal.getAvatar(), R.mipmap.image_default_user_circle);
        // Set in both directions so that a recycled row does not keep another person's selected
        // state.
        if (personal.isSelected()) {
            holder.statusView.setSelected(true);
        } else {
            holder.statusView.setSelected(false);
        }
        // "2" gives the female icon, "1" the male icon, and anything else, null included, a
        // transparent image.
        if ("2".equals(personal.getSex())) {
            holder.sexView.setImageResource(R.mipmap.icon__female);
        } else if ("1".equals(personal.getSex())) {
            holder.sexView.setImageResource(R.mipmap.icon_male);
        } else {
            holder.sexView.setImageResource(R.color.transparent);
        }
        return convertView;
    }

    /**
     * Returns the live list reference, not a copy.
     */
    public List<Personal> getPersonals() {
        return personals;
    }

    public void setPersonals(List<Personal> personals) {
        this.personals = personals;
    }

    /**
     * Holds the five child views this adapter binds and is stored as the row's tag.
     */
    class PersonalViewHolder {

        public ImageView logoView;
        public ImageView sexView;
        public TextView nameView;
        public TextView positionView;
        public ImageView statusView;

    }


}
