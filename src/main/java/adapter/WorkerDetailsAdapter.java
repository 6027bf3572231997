/*
 * Lists project workers with their name, up to two category names and a confirmation-status badge.
 * Rows are recycled through a holder kept in the view tag. setWorkers sets the list and getWorkers
 * returns that same reference. Status codes "1" to "4" map to pending, confirmed, refused and
 * dismissed badges, each with its own color.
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
import com.elberix.company.bean.ProjectDetailsWorker;
import com.galnelor.R;

import java.util.List;

public class WorkerDetailsAdapter extends BaseAdapter {

    private List<ProjectDetailsWorker> workers;

    @Override
    public Object getItem(int position) {
        return getWorker(position);
    }

    @Override
    public int getCount() {
        return null==workers?0:workers.size();
    }

    public ProjectDetailsWorker getWorker(int position){
        return workers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is created and its views are looked up only for a freshly inflated row;
        // recycled rows read it back from the tag.
        WorkerDetailsViewHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_worker_details,null);
            holder = new WorkerDetailsViewHolder();
            holder.nameView = convertView.findViewById(R.id.tv_name);
            holder.statusButton = convertView.findViewById(R.id.tv_status);
            holder.logoView = convertView.findViewById(R.id.image_logo);
            holder.sexView = convertView.findViewById(R.id.image_sex);
            holder.positionView = convertView.findViewById(R.id.tv_position);
            convertView.setTag(holder);
        }else {
            holder = (WorkerDetailsViewHolder) convertView.getTag();
        }
        ProjectDetailsWorker worker = getWorker(position);
        holder.nameView.setText(worker.getWorker_name());
        // Builds at most "first/second" from cate_name: a null or empty list gives "", one entry
        // gives just that entry, and "A","B","C" gives "A/B".
        StringBuffer buffer = new StringBuffer("");
        if(worker.getCate_name() !=null && worker.getCate_name().size() >0){
            buffer.append(worker.getCate_name().get(0));
            if(worker.getCate_name().size() > 1){
                buffer.append("/");
                buffer.append(worker.getCate_name().get(1));
            }
        }
        holder.positionView.setText(buffer.toString());
        // Each badge uses one RGB for stroke and text, with a fill in that RGB at alpha 0x1a. "1"
        // is pending in red, "2" confirmed in green, "3" refused in orange and "4" dismissed in
        // grey.
        if("1".equals(worker.getConfirm_status())){
            holder.statusButton.setShapeSolidColor(Color.parseColor("#1aFA6557")).setShapeStrokeColor(Color.parseColor("#FA6557")).applyShape();
            holder.statusButton.setTextColor(Color.parseColor("#FA6557"));
            holder.statusButton.setText("待确认");
        } else if ("2".equals(worker.getConfirm_status())){
            holder.statusButton.setShapeSolidColor(Color.parseColor("#1a7ED321")).setShapeStrokeColor(Color.parseColor("#7ED321")).applyShape();
            holder.statusButton.setTextColor(Color.parseColor("#7ED321"));
            holder.statusButton.setText("已确认");
        } else if ("3".equals(worker.getConfirm_status())){
            holder.statusButton.setShapeSolidColor(Color.parseColor("#1aFF9B00")).setShapeStrokeColor(Color.parseColor("#FF9B00")).applyShape();
            holder.statusButton.setTextColor(Color.parseColor("#FF9B00"));
            holder.statusButton.setText("已拒绝");
        } else if ("4".equals(worker.getConfirm_status())){
            holder.statusButton.setShapeSolidColor(Color.parseColor("#1a999999")).setShapeStrokeColor(Color.parseColor("#999999")).applyShape();
            holder.statusButton.setTextColor(Color.parseColor("#999999"));
            holder.statusButton.setText("已解聘");
        }
        return convertView;
    }

    /**
     * Returns the live list reference, not a copy.
     */
    public List<ProjectDetailsWorker> getWorkers() {
        return workers;
    }

    public void setWorkers(List<ProjectDetailsWorker> workers) {
        this.workers = workers;
    }

    /**
     * Caches the row's child views and is stored as the row's tag.
     */
    class WorkerDetailsViewHolder{

        public TextView nameView;
        public SuperButton statusButton;
        public ImageView logoView;
        public ImageView sexView;
        public TextView positionView;

    }

}
