/*
 * Supplies rows for a list of WorkerList entries using adapter_salary_advance_details. The row's
 * name, status, note and time text views and its top, middle and bottom views are looked up once
 * per inflated row and cached in a ViewHolder set as the row tag. getView returns the inflated or
 * recycled row as it stands.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elberix.company.bean.WorkerList;
import com.galnelor.R;

import java.util.List;

public class SalaryAdvanceDetailsAdapter extends BaseAdapter {

    private List<WorkerList> workers;

    @Override
    public int getCount() {
        return workers == null ? 1 : workers.size();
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
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_salary_advance_details, null);
            viewHolder = new ViewHolder();

            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.statusText = (TextView) convertView.findViewById(R.id.tv_status);

            // These three ids come from com.csm.R, not the app's own R, so the layout has to
            // include views with those ids or the holder fields stay null.
            viewHolder.topView = convertView.findViewById(com.csm.R.id.top);
            viewHolder.middleView = convertView.findViewById(com.csm.R.id.middle);
            viewHolder.bottomView = convertView.findViewById(com.csm.R.id.bottom);

            viewHolder.noteText = (TextView) convertView.findViewById(R.id.tv_note);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_time);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        return convertView;
    }

    /**
     * Returns the stored list reference, not a copy.
     */
    public List<WorkerList> getWorkers() {
        return workers;
    }

    /**
     * Stores the caller's list; the list view only redraws after notifyDataSetChanged.
     */
    public void setWorkers(List<WorkerList> workers) {
        this.workers = workers;
    }

    class ViewHolder {
        public TextView nameText;
        public TextView statusText;

        public View topView;
        public View middleView;
        public View bottomView;

        public TextView noteText;
        public TextView timeText;
    }
}
