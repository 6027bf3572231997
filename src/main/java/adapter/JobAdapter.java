/*
 * Shows Job records as rows with the job name, a salary line, an update time and a colored status
 * badge. The list is held by reference and replaced through setJobs, and getCount reports zero
 * until it is set. Rows are recycled through a holder in each view's tag. Every bind rewrites all
 * four child views, so nothing carries over from a previous job.
 */
package adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.allen.library.SuperButton;
import com.elberix.company.bean.Job;
import com.elberix.company.constant.Salary;
import com.galnelor.R;

import java.util.List;

import app.util.DateUtil;

public class JobAdapter extends BaseAdapter {
    private List<Job> jobs;

    @Override
    public Object getItem(int position) {
        return getJob(position);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before setJobs is called.
        return jobs == null ? 0 : jobs.size();
    }

    public Job getJob(int position) {
        return jobs.get(position);
    }

    /**
     * Stores the reference without copying; the caller must call notifyDataSetChanged for the list
     * to redraw.
     */
    public void setJobs(List<Job> jobs) {
        this.jobs = jobs;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        JobViewHolder holder;
        // A recycled view already carries its holder in the tag, so inflation and view lookups
        // happen only when none is offered.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adpater_job_list, null);
            holder = new JobViewHolder();
            holder.jobNameText = (TextView) convertView.findViewById(R.id.tv_job_name);
            holder.statusButton = (SuperButton) convertView.findViewById(R.id.tv_status);
            holder.wageText = (TextView) convertView.findViewById(R.id.tv_wage);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (JobViewHolder) convertView.getTag();
        }
        Job job = getJob(position);
        holder.jobNameText.setText(job.getName());
        // The job's salary value goes through Salary.ontainValueByKey, and the result is followed
        // by the per-month unit suffix.
        holder.wageText.setText(Salary.ontainValueByKey(job.getSalary()) + "元/月");
        // Update time is shown to the minute through DateUtil.format.
        holder.timeText.setText(DateUtil.format(job.getUpdate_at(), "yyyy-MM-dd HH:mm"));
        // Scale status "1" and "3" share one badge style with different labels. Every other value,
        // null included, gets the third style with its own label. Each branch sets fill, stroke,
        // text color and label.
        if ("1".equals(job.getScale_status())) {
            // The fill is the stroke color with an alpha byte of 0x1A (about 10% opacity) in
            // front, giving a faint tint of the same hue.
            holder.statusButton.setShapeSolidColor(Color.parseColor("#1AFA6557")).setShapeStrokeColor(Color.parseColor("#FA6557")).applyShape();
            holder.statusButton.setTextColor(Color.parseColor("#FA6557"));
            holder.statusButton.setText("暂存");
        } else if ("3".equals(job.getScale_status())) {
            holder.statusButton.setShapeSolidColor(Color.parseColor("#1AFA6557")).setShapeStrokeColor(Color.parseColor("#FA6557")).applyShape();
            holder.statusButton.setTextColor(Color.parseColor("#FA6557"));
            holder.statusButton.setText("停止招聘");
        } else {
            holder.statusButton.setShapeSolidColor(Color.parseColor("#1A7ED321")).setShapeStrokeColor(Color.parseColor("#7ED321")).applyShape();
            holder.statusButton.setTextColor(Color.parseColor("#7ED321"));
            holder.statusButton.setText("招聘中");
        }
        return convertView;
    }

    /**
     * Caches one job row's child views, stored in that row's tag.
     */
    class JobViewHolder {
        public TextView jobNameText;
        public SuperButton statusButton;
        public TextView wageText;
        public TextView timeText;
    }

}
