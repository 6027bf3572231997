/*
 * Binds CollectionWorker records to rows inflated from a layout, each showing a round avatar,
 * name, sex icon, a location line and up to two category names. The list is held by reference,
 * replaced through setWorkers and exposed as-is through getWorkers. Rows are recycled through a
 * holder stored in each view's tag, so the child views are looked up once per inflated row.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elberix.company.bean.CollectionWorker;
import com.galnelor.R;
import com.sunfusheng.glideimageview.ImageLoader;

import java.util.List;

public class CollectionWorkerAdapter extends BaseAdapter {
    private List<CollectionWorker> workers;

    @Override
    public Object getItem(int position) {
        return getWorker(position);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before setWorkers is called.
        return workers == null ? 0 : workers.size();
    }

    public CollectionWorker getWorker(int position) {
        return workers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CollectionViewHolder holder;
        // A recycled view already holds its holder in the tag, so views are inflated and looked up
        // only when none is offered.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_home_company, null);
            holder = new CollectionViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.logoImage = (ImageView) convertView.findViewById(R.id.image_logo);
            holder.sexImage = (ImageView) convertView.findViewById(R.id.image_sex);
            holder.addressText = (TextView) convertView.findViewById(R.id.tv_address);
            holder.positionText = (TextView) convertView.findViewById(R.id.tv_position);
            convertView.setTag(holder);
        } else {
            holder = (CollectionViewHolder) convertView.getTag();
        }
        CollectionWorker worker = getWorker(position);
        // Loads the avatar as a circle, with the default user image as placeholder.
        ImageLoader.with(holder.logoImage).loadCircle(worker.getAvatar(), R.mipmap.image_default_user_circle);
        holder.nameText.setText(worker.getUsername());
        // Sex code "1" gets the male icon and "2" the female icon; any other value, null included,
        // sets a transparent resource so a recycled row loses its old icon.
        if ("1".equals(worker.getSex())) {
            holder.sexImage.setImageResource(R.mipmap.icon_male);
        } else if ("2".equals(worker.getSex())) {
            holder.sexImage.setImageResource(R.mipmap.icon__female);
        } else {
            holder.sexImage.setImageResource(R.color.transparent);
        }
        // String concatenation turns a null location into the text "null" after the label.
        holder.addressText.setText("求职地点：" + worker.getD_pid_cn());
        // Joins at most the first two category names with "/", e.g. ["A", "B", "C"] gives "A/B"
        // and ["A"] gives "A"; a null or empty list leaves the text empty.
        StringBuffer sb = new StringBuffer("");
        if (worker.getCate_name() != null && worker.getCate_name().size() > 0) {
            sb.append(worker.getCate_name().get(0));
            if (worker.getCate_name().size() > 1) {
                sb.append("/").append(worker.getCate_name().get(1));
            }
        }
        holder.positionText.setText(sb.toString());
        return convertView;
    }

    /**
     * Returns the same list object the adapter reads, not a copy.
     */
    public List<CollectionWorker> getWorkers() {
        return workers;
    }

    /**
     * Stores the reference without copying; the caller must call notifyDataSetChanged for the list
     * to redraw.
     */
    public void setWorkers(List<CollectionWorker> workers) {
        this.workers = workers;
    }

    /**
     * Caches one row's child views, stored in that row's tag.
     */
    class CollectionViewHolder {
        public TextView nameText;
        public TextView addressText;
        public TextView positionText;
        public ImageView logoImage;
        public ImageView sexImage;
    }
}
