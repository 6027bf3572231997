/*
 * Binds AttenceWorker records to rows inflated from a layout, each showing name, job, round
 * avatar, a sex icon and a day count. The list is held by reference and replaced through
 * setWorkers, and getCount reports zero until it is set. Rows reuse recycled views through a
 * holder stored in the view's tag, so the findViewById lookups run once per inflated row.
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
import com.sunfusheng.glideimageview.ImageLoader;

import java.util.List;

public class AttenceWorkerAdapter extends BaseAdapter {
    private List<AttenceWorker> workers;

    @Override
    public Object getItem(int position) {
        return getWorker(position);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached to a list before setWorkers
        // is called.
        return workers == null ? 0 : workers.size();
    }

    public AttenceWorker getWorker(int position) {
        return workers.get(position);
    }

    /**
     * Stores the reference without copying and does not notify the list, so the caller must call
     * notifyDataSetChanged for visible rows to refresh.
     */
    public void setWorkers(List<AttenceWorker> workers) {
        this.workers = workers;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WorkerViewHolder holder;
        // A recycled view already carries its holder in the tag, so inflation and view lookups
        // happen only when no view is offered.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_attendenced_workers, null);
            holder = new WorkerViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            holder.logoImage = (ImageView) convertView.findViewById(R.id.image_logo);
            holder.sexImage = (ImageView) convertView.findViewById(R.id.image_sex);
            holder.positionText = (TextView) convertView.findViewById(R.id.tv_position);
            convertView.setTag(holder);
        } else {
            holder = (WorkerViewHolder) convertView.getTag();
        }
        AttenceWorker worker = getWorker(position);
        holder.nameText.setText(worker.getUsername());
        holder.positionText.setText(worker.getJob_name());
        // Loads the avatar clipped to a circle, with the default user image shown while loading or
        // when no image is available.
        ImageLoader.with(holder.logoImage).loadCircle(worker.getUser_avatar(), R.mipmap.image_default_user_circle);

        // Sex code "2" gets the female icon and "1" the male icon; any other value, null included,
        // sets a transparent resource so a recycled row does not keep the previous worker's icon.
        if ("2".equals(worker.getSex())) {
            holder.sexImage.setImageResource(R.mipmap.icon__female);
        } else if ("1".equals(worker.getSex())) {
            holder.sexImage.setImageResource(R.mipmap.icon_male);
        } else {
            holder.sexImage.setImageResource(R.color.transparent);
        }
        // The metering value is followed by the day suffix, e.g. 12 is shown as "12天".
        holder.timeText.setText(worker.getMetering() + "天");
        return convertView;
    }

    /**
     * Caches one row's child views; one instance lives in the tag of each inflated row.
     */
    class WorkerViewHolder {
        public TextView nameText;
        public TextView timeText;
        public TextView positionText;
        public ImageView logoImage;
        public ImageView sexImage;
    }
}
