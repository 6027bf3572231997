/*
 * Lists the jobs a worker has applied to. Each row shows the job name with its head count, the
 * project, the unit and a salary string built from lookup tables, plus a status button that is
 * visible only for one apply status. setJobs swaps the list without refreshing, and getCount
 * reports 0 until a list is set.
 */
package app.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allen.library.SuperButton;
import com.elberix.company.constant.Salary;
import com.elberix.company.constant.SalaryType;
import com.galnelor.R;
import com.galnelor.staff.bean.JobForWorker;

import java.util.List;

public class MyApplyAdapter extends BaseAdapter {

    private List<JobForWorker> jobs;

    public MyApplyAdapter() {

    }

    public void setJobs(List<JobForWorker> jobs) {
        this.jobs = jobs;
    }
    @Override
    public int getCount() {
        return jobs == null ? 0 : jobs.size();
    }

    public JobForWorker getJob(int position) {
        return jobs.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getJob(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyApplyViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_my_apply, null);

            viewHolder = new MyApplyViewHolder();
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.projectText = (TextView) convertView.findViewById(R.id.tv_project);
            viewHolder.salaryText = (TextView) convertView.findViewById(R.id.tv_salary);
            viewHolder.statusButton = (SuperButton) convertView.findViewById(R.id.tv_status);
            viewHolder.unitText = (TextView) convertView.findViewById(R.id.tv_unit);
            viewHolder.endTimeText = (TextView) convertView.findViewById(R.id.tv_end_time);
            viewHolder.labelsLayout = (LinearLayout) convertView.findViewById(R.id.layout_labels);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MyApplyViewHolder) convertView.getTag();
        }

        JobForWorker job = getJob(position);

        // The head count is appended in parentheses, so name "A" with scale 3 shows "A(3人)".
        viewHolder.nameText.setText(job.getName() + "(" + job.getScale() + "人)");
        viewHolder.projectText.setText(job.getProject_name());
        viewHolder.unitText.setText(job.getUnit_name());

        String unit;
        // The unit suffix depends on SalaryType.ontainValueByKey: a non-empty value X gives "元/X",
        // while null or empty gives just "元". The lookup runs twice, once for the test and once to
        // build the string.
        if (!TextUtils.isEmpty(SalaryType.ontainValueByKey(job.getType()))) {
            unit = "元/" + SalaryType.ontainValueByKey(job.getType());
        } else {
            unit = "元";
        }

        // Salary.ontainValueByKey maps the stored salary key to display text, and the unit from
        // above is appended, giving "V元/X" for value V and unit X.
        viewHolder.salaryText.setText(Salary.ontainValueByKey(job.getSalary()) + unit);

        // Only the string "1" shows the button, and null or any other value hides it. INVISIBLE
        // keeps the button's space so every row has the same layout, and both branches run so a
        // recycled row never keeps a stale state.
        if ("1".equals(job.getApply_status())) {
            viewHolder.statusButton.setVisibility(View.VISIBLE);
        } else {
            viewHolder.statusButton.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    class MyApplyViewHolder {
        public TextView nameText;
        public TextView projectText;
        public TextView salaryText;
        public SuperButton statusButton;
        public TextView unitText;
        public TextView endTimeText;
        public LinearLayout labelsLayout;
    }

}
