/*
 * Shows Mission records as rows with the title, the responsible user, a deadline and a colored
 * status badge. The list is held by reference and replaced through setMissions, and getCount
 * reports zero until it is set. Rows are recycled through a holder in each view's tag. Every bind
 * rewrites title, manager, deadline and badge.
 */
package adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.allen.library.SuperButton;
import com.elberix.company.bean.Mission;
import com.galnelor.R;

import java.util.List;

import app.util.DateUtil;

public class MissionAdapter extends BaseAdapter {
    private List<Mission> missions;

    @Override
    public Object getItem(int position) {
        return getMission(position);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before setMissions is
        // called.
        return missions == null ? 0 : missions.size();
    }

    public Mission getMission(int position) {
        return missions.get(position);
    }

    /**
     * Stores the reference without copying; the caller must call notifyDataSetChanged for the list
     * to redraw.
     */
    public void setMissions(List<Mission> missions) {
        this.missions = missions;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MissionViewHolder holder;
        // A recycled view already carries its holder in the tag, so inflation and view lookups
        // happen only when none is offered.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adpater_history_mission, null);
            holder = new MissionViewHolder();
            holder.projectNameText = (TextView) convertView.findViewById(R.id.tv_project_name);
            holder.statusButton = (SuperButton) convertView.findViewById(R.id.tv_status);
            holder.managementText = (TextView) convertView.findViewById(R.id.tv_management);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (MissionViewHolder) convertView.getTag();
        }
        Mission mission = getMission(position);
        holder.projectNameText.setText(mission.getTitle());
        holder.managementText.setText("负责人 ：" + mission.getTo_username());
        // Concatenating with an empty string hands DateUtil.format the end time's string form,
        // which is then shown to the minute after the deadline label.
        holder.timeText.setText("截止日期 ：" + DateUtil.format("" + mission.getEnd_time(), "yyyy-MM-dd HH:mm"));
        // Finish status "1" and "2" each have their own style. Any other value, null included,
        // gets the third style. Every branch sets fill, stroke, text color and label so a recycled
        // row keeps nothing from its previous mission.
        if ("1".equals(mission.getFinish_status())) {
            // The fill is the stroke color with an alpha byte of 0x1a (about 10% opacity) in
            // front, giving a faint tint of the same hue.
            holder.statusButton.setShapeSolidColor(Color.parseColor("#1aFA6557")).setShapeStrokeColor(Color.parseColor("#FA6557")).applyShape();
            holder.statusButton.setTextColor(Color.parseColor("#FA6557"));
            holder.statusButton.setText("待完成");
        } else if ("2".equals(mission.getFinish_status())) {
            holder.statusButton.setShapeSolidColor(Color.parseColor("#1a7ED321")).setShapeStrokeColor(Color.parseColor("#7ED321")).applyShape();
            holder.statusButton.setTextColor(Color.parseColor("#7ED321"));
            holder.statusButton.setText("已完成");
        } else {
            holder.statusButton.setShapeSolidColor(Color.parseColor("#1aFF9B00")).setShapeStrokeColor(Color.parseColor("#FF9B00")).applyShape();
            holder.statusButton.setTextColor(Color.parseColor("#FF9B00"));
            holder.statusButton.setText("逾期完成");
        }
        return convertView;
    }

    /**
     * Caches one mission row's child views, stored in that row's tag.
     */
    class MissionViewHolder {
        public SuperButton statusButton;
        public TextView managementText;
        public TextView projectNameText;
        public TextView timeText;
    }
}
