/*
 * Renders a list of missions. Each row shows the title, the assignee name, a formatted end time
 * and a status badge. The badge's fill, stroke and text colour and its label come from the
 * mission's finish status. The list is injected through setMissions and counts as empty while
 * null. Rows are recycled through a holder in the view's tag, so every bind resets each colour it
 * may change.
 */
package app.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.allen.library.SuperButton;
import com.elberix.company.bean.Mission;
import com.galnelor.R;

import app.util.DateUtil;

import java.util.List;

public class MissionAdapter extends BaseAdapter {
    private List<Mission> missions;

    @Override
    public int getCount() {
        return missions == null ? 0 : missions.size();
    }

    public Mission getMission(int i) {
        return missions.get(i);
    }

    @Override
    public Object getItem(int i) {
        return getMission(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        MissionViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adpater_my_mission, null);
            viewHolder = new MissionViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.statusButton = (SuperButton) convertView.findViewById(R.id.tv_status);
            viewHolder.startTimeView = (TextView) convertView.findViewById(R.id.tv_start_time);
            viewHolder.endTimeView = (TextView) convertView.findViewById(R.id.tv_end_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MissionViewHolder) convertView.getTag();
        }

        Mission mission = getMission(position);
        viewHolder.nameView.setText(mission.getTitle());
        // The view named for start time displays the assignee's name after a fixed label.
        viewHolder.startTimeView.setText("负责人：" + mission.getTo_username());
        // Concatenating with "" turns end_time into a string before it reaches
        // DateUtil.formatDate, whatever its type.
        viewHolder.endTimeView.setText("结束时间" + DateUtil.formatDate("" + mission.getEnd_time()));

        // The grey is reset on every bind because status "1" turns this text red. Without the
        // reset, a recycled row would keep the red.
        viewHolder.endTimeView.setTextColor(Color.parseColor("#999999"));

        // Status "1" gives a red badge and a red end time, and "2" gives a green badge. Any other
        // value, null included, falls to the orange branch.
        if ("1".equals(mission.getFinish_status())) {
            // The fill uses the stroke colour with alpha 0x1a, which is 26 of 255 or about 10%
            // opacity, so the badge has a faint tint of its border colour.
            viewHolder.statusButton.setShapeSolidColor(Color.parseColor("#1aFA6557")).setShapeStrokeColor(Color.parseColor("#FA6557")).applyShape();
            viewHolder.statusButton.setTextColor(Color.parseColor("#FA6557"));
            viewHolder.statusButton.setText("未完成");
            viewHolder.endTimeView.setTextColor(Color.parseColor("#fa6557"));

        } else if ("2".equals(mission.getFinish_status())) {
            viewHolder.statusButton.setShapeSolidColor(Color.parseColor("#1a7ED321")).setShapeStrokeColor(Color.parseColor("#7ED321")).applyShape();
            viewHolder.statusButton.setTextColor(Color.parseColor("#7ED321"));
            viewHolder.statusButton.setText("已完成");

        } else{
            viewHolder.statusButton.setShapeSolidColor(Color.parseColor("#1aFF9B00")).setShapeStrokeColor(Color.parseColor("#FF9B00")).applyShape();
            viewHolder.statusButton.setTextColor(Color.parseColor("#FF9B00"));
            viewHolder.statusButton.setText("逾期完成");

        }

        return convertView;
    }

    /**
     * This does not call notifyDataSetChanged, so the caller must refresh the list.
     */
    public void setMissions(List<Mission> missions) {
        this.missions = missions;
    }

    class MissionViewHolder {
        public TextView nameView, startTimeView, endTimeView;
        public SuperButton statusButton;
    }
}
