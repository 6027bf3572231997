/*
 * Supplies rows for a list of WorkerList entries using adapter_salary_advance_list. The row's
 * avatar, sex icon, name, salary, time and status-button views are cached in a ViewHolder kept as
 * the row's tag. On a recycled row, getView reads that holder back instead of searching the view
 * tree again, then returns the row as it stands.
 */
package adapter;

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

public class SalaryAdvanceListAdapter extends BaseAdapter {

    /**
     * Set by reference through setWorkers and returned unchanged by getWorkers.
     */
    private List<WorkerList> workers;

    @Override
    public int getCount() {
        return workers == null ? 10 : workers.size();
    }

    @Override
    public Object getItem(int position) {
        return getWorker(position);
    }

    public WorkerList getWorker(int position) {
        return workers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflated without a parent, so the list assigns the row default layout params when it
            // adds it.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_salary_advance_list, null);
            viewHolder = new ViewHolder();

            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.statusButton = (SuperButton) convertView.findViewById(R.id.tv_status);
            viewHolder.logoImage = (ImageView) convertView.findViewById(R.id.image_logo);
            viewHolder.sexImage = (ImageView) convertView.findViewById(R.id.image_sex);
            viewHolder.salaryText = (TextView) convertView.findViewById(R.id.tv_salary);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_time);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        return convertView;
    }

    public List<WorkerList> getWorkers() {
        return workers;
    }

    /**
     * Callers need notifyDataSetChanged after this for the list to redraw.
     */
    public void setWorkers(List<WorkerList> workers) {
        this.workers = workers;
    }

    class ViewHolder {

        public ImageView logoImage;
        public ImageView sexImage;
        public TextView nameText;
        public TextView salaryText;
        public TextView timeText;
        public SuperButton statusButton;
    }
}
