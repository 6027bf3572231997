/*
 * Lists Job items with a name, monthly wage, last update time and a status badge. Lookup helpers
 * turn the stored salary and status keys into display text. Jobs come in through setJobs, and
 * getCount treats a null list as empty. Rows are reused through a ViewHolder tag, and every bind
 * rewrites the text and badge style.
 */
package adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.util.DateUtil;

import com.allen.library.SuperButton;
import com.elberix.company.bean.Job;
import com.elberix.company.constant.JobType;
import com.elberix.company.constant.Salary;
import com.galnelor.R;

import java.util.List;

public class RecruitmentAdapter extends BaseAdapter {

    private List<Job> jobs;

    @Override
    public Object getItem(int position) {
        return getJob(position);
    }

    @Override
    public int getCount() {
        return jobs == null ? 0 : jobs.size();
    }

    public Job getJob(int position) {
        return jobs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so the row layout's root params are dropped. The lookups
            // happen only for new rows.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adpater_reruitment_list, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_job_name);
            holder.statusButton = (SuperButton) convertView.findViewById(R.id.tv_status);
            holder.wageView = (TextView) convertView.findViewById(R.id.tv_wage);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Job job = getJob(position);
        holder.nameView.setText(job.getName());
        // The salary key is mapped through Salary.ontainValueByKey and suffixed with "元/月" (yuan
        // per month).
        holder.wageView.setText(Salary.ontainValueByKey(job.getSalary()) + "元/月");
        // Shows the update time as the full date plus hours and minutes, using the pattern
        // yyyy-MM-dd HH:mm.
        holder.timeView.setText(DateUtil.format(job.getUpdate_at(), "yyyy-MM-dd HH:mm"));
        // The badge label comes from JobType.ontainValueByKey applied to the same scale status
        // that picks the colour below.
        holder.statusButton.setText(JobType.ontainValueByKey(job.getScale_status()));


        // Statuses "1" and "3" both get the red style. Any other value, including null, gets
        // green. Fill is the stroke colour at 0x1A alpha, about 10% opacity.
        if("1".equals(job.getScale_status())){
            holder.statusButton.setShapeSolidColor(Color.parseColor("#1AFA6557")).setShapeStrokeColor(Color.parseColor("#FA6557")).applyShape();
            holder.statusButton.setTextColor(Color.parseColor("#FA6557"));
        }else if("3".equals(job.getScale_status())){
            holder.statusButton.setShapeSolidColor(Color.parseColor("#1AFA6557")).setShapeStrokeColor(Color.parseColor("#FA6557")).applyShape();
            holder.statusButton.setTextColor(Color.parseColor("#FA6557"));
        }else{
            holder.statusButton.setShapeSolidColor(Color.parseColor("#1A7ED321")).setShapeStrokeColor(Color.parseColor("#7ED321")).applyShape();
            holder.statusButton.setTextColor(Color.parseColor("#7ED321"));
        }

        return convertView;
    }

    /**
     * Stores the reference only, so the caller must notify the adapter afterwards.
     */
    public void setJobs(List<Job> jobs) {
        this.jobs = jobs;
    }

    class ViewHolder {
        public TextView nameView;
        public TextView wageView;
        public TextView timeView;
        public SuperButton statusButton;
    }
}
