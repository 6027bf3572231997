/*
 * Lists WorkerList entries with a name, circular avatar, sex icon, desired work location and a
 * status badge. Rows are recycled through a holder kept in the view tag. The badge depends only on
 * the row position, not on the worker's data. setWorkers sets the list and getWorkers returns the
 * same reference.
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
import com.elberix.company.bean.WorkerList;
import com.galnelor.R;

import java.util.List;

public class WorkerListAdapter extends BaseAdapter {

    private List<WorkerList> workers;

    @Override
    public Object getItem(int position) {
        return getWorker(position);
    }

    @Override
    public int getCount() {
        return null==workers?0:workers.size();
    }

    public WorkerList getWorker(int position){
        return workers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WorkerListViewHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_worker_list,null);
            holder = new WorkerListViewHolder();
            holder.nameView = convertView.findViewById(R.id.tv_name);
            holder.statusButton = convertView.findViewById(R.id.tv_status);
            holder.logoView = convertView.findViewById(R.id.image_logo);
            holder.sexView = convertView.findViewById(R.id.image_sex);
            holder.positionView = convertView.findViewById(R.id.tv_position);
            convertView.setTag(holder);
        }else {
            holder = (WorkerListViewHolder) convertView.getTag();
        }
        WorkerList worker = getWorker(position);
        // Each field is set on every bind, so a recycled row shows only the current worker's data.
        holder.nameView.setText(worker.getUsername());
        com.sunfusheng.glideimageview.ImageLoader.with(holder.logoView).loadCircle(worker.getAvatar(), R.mipmap.image_default_user_circle);
        // "1" gives the male icon, "2" the female icon, and any other value a transparent image,
        // which clears a recycled row's icon.
        if("1".equals(worker.getSex())){
            holder.sexView.setImageResource(R.mipmap.icon_male);
        } else if ("2".equals(worker.getSex())){
            holder.sexView.setImageResource(R.mipmap.icon__female);
        } else {
            holder.sexView.setImageResource(R.color.transparent);
        }
        // The fixed prefix reads "job-seeking location:", followed by d_pid_cn.
        holder.positionView.setText("求职地点："+worker.getD_pid_cn());
        // Positions 0 and 2 get the orange employed badge, and 1 and 3 the green resigned badge.
        // The fills here are six-digit, fully opaque colors, and the pressed color equals the
        // solid color, so pressing shows no change.
        if(position%2==0){
            holder.statusButton.setShapeSolidColor(Color.parseColor("#FFCD7F")).setShapePressedColor(Color.parseColor("#FFCD7F")).setShapeStrokeColor(Color.parseColor("#FF9B00")).applyShape();
            holder.statusButton.setTextColor(Color.parseColor("#FF9B00"));
            holder.statusButton.setText("在职");
        }else {
            holder.statusButton.setShapeSolidColor(Color.parseColor("#BEE890")).setShapePressedColor(Color.parseColor("#BEE890")).setShapeStrokeColor(Color.parseColor("#7ED321")).applyShape();
            holder.statusButton.setTextColor(Color.parseColor("#7ED321"));
            holder.statusButton.setText("离职");
        }
        return convertView;
    }

    public List<WorkerList> getWorkers() {
        return workers;
    }

    public void setWorkers(List<WorkerList> workers) {
        this.workers = workers;
    }

    /**
     * Holds the row's five child views and is stored as the row's tag.
     */
    class WorkerListViewHolder{

        public TextView nameView;
        public SuperButton statusButton;
        public ImageView logoView;
        public ImageView sexView;
        public TextView positionView;

    }

}
