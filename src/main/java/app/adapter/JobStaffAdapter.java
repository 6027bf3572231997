/*
 * Binds a list of JobForWorker records to ListView rows, one inflated adapter_job_staff layout per
 * row, reused through a ViewHolder kept in the row's tag. Callers supply the list, and optionally
 * a search keyword, through the setters. getView then builds a title from name and scale and
 * highlights the first keyword match in it. It also turns salary and salary-type keys into display
 * text and fills a strip of tag labels. The setters only store references, so the caller must
 * refresh the list view for new data to show.
 */
package app.adapter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elberix.company.constant.Salary;
import com.elberix.company.constant.SalaryType;
import com.galnelor.R;
import com.galnelor.staff.bean.JobForWorker;

import java.util.List;

public class JobStaffAdapter extends BaseAdapter {

	private List<JobForWorker> jobs;
	/**
	 * Search term; when null or empty no highlighting is applied.
	 */
	private String keyword;
	/**
	 * A single span instance, handed to every row whose title contains the keyword.
	 */
	ForegroundColorSpan highlightSpan = new ForegroundColorSpan(Color.parseColor("#41A9FF"));


	@Override
	public Object getItem(int position) {
		return getJob(position);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before setJobs is called.
		return jobs == null ? 0 : jobs.size();
	}

	public JobForWorker getJob(int position) {
		return jobs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The holder is built once per inflated row and stored as its tag, so recycled rows skip
		// the findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.adapter_job_staff, null);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.projectView = (TextView) convertView.findViewById(R.id.tv_project);
			holder.salaryView = (TextView) convertView.findViewById(R.id.tv_salary);
			holder.unitView = (TextView) convertView.findViewById(R.id.tv_unit);
			holder.labelsLayout = (LinearLayout) convertView.findViewById(R.id.layout_labels);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		JobForWorker job = getJob(position);

		// Highlight the search keyword inside the name, if present
		String tempname=job.getName()+"("+job.getScale()+"人"+")";
		if(!TextUtils.isEmpty(keyword)){
			// indexOf returns only the first match; a keyword that does not occur gives -1 and the
			// title is shown plain.
			int colorStart=tempname.indexOf(keyword);
			if(colorStart>=0){
				SpannableString spannableString = new SpannableString(tempname);
				spannableString.setSpan(highlightSpan,colorStart,colorStart+keyword.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				holder.nameView.setText(spannableString);
			}else{
				holder.nameView.setText(tempname);
			}
		}else{
			holder.nameView.setText(tempname);
		}
		holder.projectView.setText(job.getProject_name());
		holder.unitView.setText(job.getUnit_name());
        String salaryUnit="元";
		// The unit defaults to "元"; when the type key maps to non-empty text, the unit becomes
		// "元/" followed by that text.
		if(!TextUtils.isEmpty(SalaryType.ontainValueByKey(job.getType()))){
			salaryUnit="元/"+ SalaryType.ontainValueByKey(job.getType());
		}
		// A blank salary clears the view, so a recycled row does not keep the previous job's
		// salary.
		if(TextUtils.isEmpty(job.getSalary())){
			holder.salaryView.setText("");
		}else {
			holder.salaryView.setText(Salary.ontainValueByKey(job.getSalary())+salaryUnit);
		}

		if (job.getTags() == null || job.getTags().size() == 0) {
			holder.labelsLayout.setVisibility(View.GONE);
		} else {
			holder.labelsLayout.setVisibility(View.VISIBLE);
			// Old labels are removed first because a recycled row may still hold another job's
			// tags.
			holder.labelsLayout.removeAllViews();
			for (String label : job.getTags()) {
				TextView tv = new TextView(parent.getContext());
				tv.setText(label);
				tv.setTextColor(Color.parseColor("#999999"));
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				tv.setGravity(Gravity.CENTER);
				tv.setBackgroundResource(R.drawable.bg_fill_f2f2f2_3dp);
				holder.labelsLayout.addView(tv);
			}
		}
		return convertView;
	}

	public void setJobs(List<JobForWorker> jobs) {
		this.jobs = jobs;
	}

	public void setJobsWithKeyword(List<JobForWorker> jobs,String keyword){
		this.jobs=jobs;
		this.keyword=keyword;
	}

	class ViewHolder {
		public TextView nameView;
		public TextView projectView;
		public TextView salaryView;
		public TextView unitView;
		public LinearLayout labelsLayout;
	}

}
