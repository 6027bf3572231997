/*
 * Feeds an AdapterView with one row per AttenceWorker, taken from the list given to setWorkers.
 * getView reuses recycled rows through a holder kept in the view tag. It then fills in the name,
 * job, circular avatar, selection state, sex icon and a three-count attendance summary. The list
 * is held by reference, so the adapter must be notified after the list changes or after setWorkers
 * is called.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elberix.company.bean.AttenceWorker;
import com.galnelor.R;

import java.util.List;

public class AttendanceAdapter extends BaseAdapter {

    /**
     * Null until setWorkers is called; getCount then reports 0, so no row is drawn.
     */
    private List<AttenceWorker> workers;

    @Override
    public Object getItem(int position) {
        return getWorker(position);
    }

    @Override
    public int getCount() {
        return null == workers ? 0 : workers.size();
    }

    public AttenceWorker getWorker(int position) {
        // Reads straight from the list; the framework asks only for positions below getCount,
        // which keeps the index in range while the list is unchanged.
        return workers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AttendanceViewHolder holder;
        // A new row is inflated and its child views are looked up once; recycled rows carry the
        // same holder in their tag, so findViewById is not repeated.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_attendence_management, null);
            holder = new AttendanceViewHolder();
            holder.nameView = convertView.findViewById(R.id.tv_name);
            holder.statusView = convertView.findViewById(R.id.image_status);
            holder.logoView = convertView.findViewById(R.id.image_logo);
            holder.sexView = convertView.findViewById(R.id.image_sex);
            holder.positionView = convertView.findViewById(R.id.tv_position);
            holder.attendanceView = convertView.findViewById(R.id.tv_attence);
            convertView.setTag(holder);
        } else {
            holder = (AttendanceViewHolder) convertView.getTag();
        }
        AttenceWorker worker = getWorker(position);
        holder.nameView.setText(worker.getUsername());
        holder.positionView.setText(worker.getJob_name());
        com.sunfusheng.glideimageview.ImageLoader.with(holder.logoView).loadCircle(worker.getUser_avatar(), R.mipmap.image_default_user_circle);
        // Both branches set the state explicitly, because a recycled row may still show the
        // previous worker's selection.
        if (worker.isSelected()) {
            holder.statusView.setSelected(true);
        } else {
            holder.statusView.setSelected(false);
        }
        // Sex codes are strings: "2" gives the female icon, "1" the male icon, and any other
        // value, null included, a transparent image, so a recycled row never keeps an old icon.
        if ("2".equals(worker.getSex())) {
            holder.sexView.setImageResource(R.mipmap.icon__female);
        } else if ("1".equals(worker.getSex())) {
            holder.sexView.setImageResource(R.mipmap.icon_male);
        } else {
            holder.sexView.setImageResource(R.color.transparent);
        }
        // The counts fill the placeholders in order: days attended, times late, times left early;
        // e.g. 20, 1 and 0 give a line reading 20 days attended, 1 late, 0 early.
        holder.attendanceView.setText(String.format("出勤%1$s天,迟到%2$s次,早退%3$s次", worker.getAttenceNum(), worker.getLateNum(), worker.getLeaveEarlyNum()));
        return convertView;
    }

    public void setWorkers(List<AttenceWorker> workers) {
        this.workers = workers;
    }

    /**
     * Caches one inflated row's child views and is stored as that row's tag.
     */
    class AttendanceViewHolder {

        public ImageView logoView;
        public ImageView sexView;
        public TextView nameView;
        public TextView positionView;
        public TextView attendanceView;
        public ImageView statusView;

    }

}
