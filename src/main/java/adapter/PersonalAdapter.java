/*
 * Binds a list of Personal records to adapter_personal_list rows, each showing avatar, worker
 * name, sex icon, up to two category names, project and a status badge. getView reuses a
 * ViewHolder stored as the row tag. It then writes every field from the row's record, so a
 * recycled row carries nothing over. The list is set and read back by reference through
 * setPersonals and getPersonals, and a redraw needs notifyDataSetChanged.
 */
package adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.allen.library.SuperButton;
import com.elberix.company.bean.Personal;
import com.galnelor.R;

import java.util.List;

public class PersonalAdapter extends BaseAdapter {

    /**
     * Null until setPersonals is called; getCount reports zero rows then.
     */
    private List<Personal> personals;

    @Override
    public int getCount() {
        return personals == null ? 0 : personals.size();
    }

    @Override
    public Object getItem(int position) {
        return getPersonal(position);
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

        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_personal_list, null);
            viewHolder = new ViewHolder();

            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.statusButton = (SuperButton) convertView.findViewById(R.id.tv_status);

            viewHolder.logoImage = (ImageView) convertView.findViewById(R.id.image_logo);
            viewHolder.sexImage = (ImageView) convertView.findViewById(R.id.image_sex);

            viewHolder.positionText = (TextView) convertView.findViewById(R.id.tv_position);
            viewHolder.projectText = (TextView) convertView.findViewById(R.id.tv_project);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Personal personal = getPersonal(position);

        com.sunfusheng.glideimageview.ImageLoader.with(viewHolder.logoImage).loadCircle(personal.getAvatar(), R.mipmap.image_default_user_circle);

        viewHolder.nameText.setText(personal.getWorker_name());

        // "1" and "2" select the male and female icons. Any other value clears the icon so a
        // recycled row does not show the previous one.
        if ("1".equals(personal.getSex())) { // 男
            viewHolder.sexImage.setImageResource(R.mipmap.icon_male);
        } else if ("2".equals(personal.getSex())) { // 女
            viewHolder.sexImage.setImageResource(R.mipmap.icon__female);
        } else {
            viewHolder.sexImage.setImageResource(R.color.transparent);
        }
        // Joins only the first two category names with a slash: ["A","B","C"] gives "A/B", ["A"]
        // gives "A", and a null or empty list leaves the text empty.
        StringBuffer pos = new StringBuffer("");
        if(personal.getCate_name() != null && personal.getCate_name().size() > 0) {
            pos.append(personal.getCate_name().get(0));
            if(personal.getCate_name().size() > 1) {
                pos.append("/");
                pos.append(personal.getCate_name().get(1));
            }
        }
        viewHolder.positionText.setText(pos.toString());

        // confirm_status picks the badge: "1" and "3" use the red palette, "2" the green one, and
        // any other value, null included, the grey one labelled 已解聘. Each fill color is its stroke
        // color with a 1a alpha prefix, so the fill is a faint tint of the outline.
        if("1".equals(personal.getConfirm_status())) { // 待确认
            viewHolder.statusButton.setShapeSolidColor(Color.parseColor("#1aFA6557")).setShapeStrokeColor(Color.parseColor("#FA6557")).applyShape();
            viewHolder.statusButton.setTextColor(Color.parseColor("#FA6557"));
            viewHolder.statusButton.setText("待确认");
        } else if ("2".equals(personal.getConfirm_status())) { // 已确认
            viewHolder.statusButton.setShapeSolidColor(Color.parseColor("#1a7ed321")).setShapeStrokeColor(Color.parseColor("#7ed321")).applyShape();
            viewHolder.statusButton.setTextColor(Color.parseColor("#7ed321"));
            viewHolder.statusButton.setText("已确认");
        } else if ("3".equals(personal.getConfirm_status())) { // 已拒绝
            viewHolder.statusButton.setShapeSolidColor(Color.parseColor("#1aFA6557")).setShapeStrokeColor(Color.parseColor("#FA6557")).applyShape();
            viewHolder.statusButton.setTextColor(Color.parseColor("#FA6557"));
            viewHolder.statusButton.setText("已拒绝");
        } else {
            viewHolder.statusButton.setShapeSolidColor(Color.parseColor("#1a999999")).setShapeStrokeColor(Color.parseColor("#999999")).applyShape();
            viewHolder.statusButton.setTextColor(Color.parseColor("#999999"));
            viewHolder.statusButton.setText("已解聘");
        }
        viewHolder.projectText.setText(personal.getProject_name());
        return convertView;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this adapter.
     */
    public List<Personal> getPersonals() {
        return personals;
    }

    public void setPersonals(List<Personal> personals) {
        this.personals = personals;
    }

    /**
     * Views looked up once per inflated row and reused while the row is recycled.
     */
    class ViewHolder {

        public ImageView logoImage;
        public ImageView sexImage;

        public TextView nameText;
        public SuperButton statusButton;

        public TextView positionText;
        public TextView projectText;
    }
}
