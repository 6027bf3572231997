/*
 * Renders a list of the user's projects. Each row shows the project name, job name, hiring period
 * and a confirmation-status badge. The badge colours and label come from the project's confirm
 * status, with a grey fallback for every unmatched value. The info line is hidden on every row.
 * The list is set from outside, counts as empty while null and is rebound through a holder kept in
 * the view's tag.
 */
package app.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.allen.library.SuperButton;
import com.galnelor.R;
import com.galnelor.staff.bean.MyProject;

import app.util.DateUtil;

import java.util.ArrayList;

public class ProjectAdapter extends BaseAdapter {
    private ArrayList<MyProject> projects;

    @Override
    public int getCount() {
        return projects == null ? 0 : projects.size();
    }

    public MyProject getProject(int i) {
        return projects.get(i);
    }

    @Override
    public Object getItem(int i) {
        return getProject(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ProjectViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adpater_my_project, null);
            viewHolder = new ProjectViewHolder();
            viewHolder.jobNameView = (TextView) convertView.findViewById(R.id.tv_job_name);
            viewHolder.statusButton = (SuperButton) convertView.findViewById(R.id.tv_status);
            viewHolder.projectNameView = (TextView) convertView.findViewById(R.id.tv_project_name);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.infoView = (TextView) convertView.findViewById(R.id.tv_info);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ProjectViewHolder) convertView.getTag();
        }

        MyProject project = getProject(i);
        viewHolder.projectNameView.setText(project.getProject_name());
        viewHolder.jobNameView.setText(project.getJob_name());
        // Hidden on every bind, so the info line never shows even in recycled rows.
        viewHolder.infoView.setVisibility(View.GONE);

        // Start and end dates are each passed through DateUtil.formatDate and joined with a hyphen
        // after a fixed label.
        viewHolder.timeView.setText("雇佣周期：" + DateUtil.formatDate(project.getStart_at()) + "-" + DateUtil.formatDate(project.getEnd_at()));

        // Status "2" gives green, "1" orange and "3" pale red. The fills use alpha 0x1a, about 10%
        // opacity, over the stroke colour.
        if ("2".equals(project.getConfirm_status())) {
            viewHolder.statusButton.setShapeSolidColor(Color.parseColor("#1a7ed321")).setShapeStrokeColor(Color.parseColor("#7ed321")).applyShape();
            viewHolder.statusButton.setTextColor(Color.parseColor("#7ed321"));
            viewHolder.statusButton.setText("已确认");
        } else if ("1".equals(project.getConfirm_status())) {
            viewHolder.statusButton.setShapeSolidColor(Color.parseColor("#1aff9b00")).setShapeStrokeColor(Color.parseColor("#ff9b00")).applyShape();
            viewHolder.statusButton.setTextColor(Color.parseColor("#ff9b00"));
            viewHolder.statusButton.setText("等待加入");
        } else if ("3".equals(project.getConfirm_status())) {
            viewHolder.statusButton.setShapeSolidColor(Color.parseColor("#1afdc5c0")).setShapeStrokeColor(Color.parseColor("#fdc5c0")).applyShape();
            viewHolder.statusButton.setTextColor(Color.parseColor("#fdc5c0"));
            viewHolder.statusButton.setText("已拒绝");
        } else {
            viewHolder.statusButton.setShapeSolidColor(Color.parseColor("#cccccc")).setShapeStrokeColor(Color.parseColor("#999999")).applyShape();
            viewHolder.statusButton.setTextColor(Color.parseColor("#999999"));
            viewHolder.statusButton.setText("已解聘");
        }
        return convertView;
    }

    public ArrayList<MyProject> getProjects() {
        return projects;
    }

    public void setProjects(ArrayList<MyProject> projects) {
        // This does not notify the list, so the caller must call notifyDataSetChanged after
        // replacing it.
        this.projects = projects;
    }

    class ProjectViewHolder {
        public TextView projectNameView, infoView, jobNameView, timeView;
        public SuperButton statusButton;
    }
}
