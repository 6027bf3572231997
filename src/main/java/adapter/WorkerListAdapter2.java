/*
 * Binds WorkerList records to rows showing a round avatar, name, sex icon, a location line and up
 * to two category names. When a keyword is set, the first occurrence of the keyword in each
 * username is colored. setWorkersAndKeyword replaces both the list and the keyword. setWorkers
 * replaces only the list, so the previous keyword keeps applying. addWorkers appends to the
 * current list object in place. Rows are recycled through a holder stored in each view's tag.
 */
package adapter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elberix.company.bean.WorkerList;
import com.galnelor.R;
import com.sunfusheng.glideimageview.ImageLoader;

import java.util.List;

public class WorkerListAdapter2 extends BaseAdapter {
    private List<WorkerList> workers;
    /**
     * Search text for highlighting; null or empty turns highlighting off.
     */
    private String keyword;

    /**
     * Created once per adapter and attached to every highlighted name.
     */
    ForegroundColorSpan highlightSpan = new ForegroundColorSpan(Color.parseColor("#41A9FF"));

    @Override
    public Object getItem(int position) {
        return getWorker(position);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before any list is set.
        return workers == null ? 0 : workers.size();
    }

    public WorkerList getWorker(int position) {
        return workers.get(position);
    }

    /**
     * Leaves keyword unchanged, so names keep being highlighted against the last keyword set.
     */
    public void setWorkers(List<WorkerList> workers) {
        this.workers = workers;
    }

    /**
     * Replaces list and keyword together; neither call notifies the list, so the caller must call
     * notifyDataSetChanged.
     */
    public void setWorkersAndKeyword(List<WorkerList> workers,String keyword) {
        this.workers = workers;
        this.keyword=keyword;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WorkerListViewHolder holder;
        // A recycled view already carries its holder in the tag, so inflation and view lookups
        // happen only when none is offered.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_home_company, null);
            holder = new WorkerListViewHolder();
            holder.logoImage = (ImageView) convertView.findViewById(R.id.image_logo);
            holder.sexImage = (ImageView) convertView.findViewById(R.id.image_sex);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.addressText = (TextView) convertView.findViewById(R.id.tv_address);
            holder.categoryText = (TextView) convertView.findViewById(R.id.tv_position);
            convertView.setTag(holder);
        } else {
            holder = (WorkerListViewHolder) convertView.getTag();
        }
        WorkerList workerList = getWorker(position);
        ImageLoader.with(holder.logoImage).loadCircle(workerList.getAvatar(), R.mipmap.image_default_user_circle);
        if (!TextUtils.isEmpty(keyword)){
            // indexOf is case-sensitive and finds only the first occurrence, e.g. username "ABCAB"
            // with keyword "AB" gives index 0.
            int index=workerList.getUsername().indexOf(keyword);
            if (index >=0){
                SpannableString builder=new SpannableString(workerList.getUsername());
                // Colors the range from index up to index plus the keyword length, exclusive; for
                // "ABCAB" and "AB" that is characters 0 and 1. The span flag only matters for text
                // inserted later at the span's edges.
                builder.setSpan(highlightSpan,index,index + keyword.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.nameText.setText(builder);
            }else {
                // A name without a match is set as plain text, which drops any highlight left on a
                // recycled row.
                holder.nameText.setText(workerList.getUsername());
            }
        }else {
            holder.nameText.setText(workerList.getUsername());
        }

        // Sex code "2" gets the female icon and "1" the male icon; any other value, null included,
        // sets a transparent resource so a recycled row loses its old icon.
        if ("2".equals(workerList.getSex())) {
            holder.sexImage.setImageResource(R.mipmap.icon__female);
        } else if ("1".equals(workerList.getSex())) {
            holder.sexImage.setImageResource(R.mipmap.icon_male);
        } else {
            holder.sexImage.setImageResource(R.color.transparent);
        }
        // String concatenation turns a null location into the text "null" after the label.
        holder.addressText.setText("求职地点：" + workerList.getD_pid_cn());
        // Joins at most the first two category names with "/", e.g. ["A", "B", "C"] gives "A/B"; a
        // null or empty list leaves the text empty.
        StringBuffer sb = new StringBuffer("");
        if (workerList.getCate_name() != null && workerList.getCate_name().size() > 0) {
            sb.append(workerList.getCate_name().get(0));
            if (workerList.getCate_name().size() > 1) {
                sb.append("/").append(workerList.getCate_name().get(1));
            }
        }
        holder.categoryText.setText(sb.toString());
        return convertView;
    }

    /**
     * Adds to the list object given earlier, so that object must be set through setWorkers or
     * setWorkersAndKeyword and must accept additions. The caller must call notifyDataSetChanged
     * for the new rows to appear.
     */
    public void addWorkers(List<WorkerList> workers){
        this.workers.addAll(workers);
    }

    /**
     * Caches one row's child views, stored in that row's tag.
     */
    class WorkerListViewHolder {
        public ImageView logoImage;
        public ImageView sexImage;
        public TextView nameText;
        public TextView addressText;
        public TextView categoryText;
    }
}
