/*
 * Lists Project items with their name, unit name and manager name, plus a status badge whose fill,
 * border, text colour and label depend on the starting status. Projects come in through
 * setProjects. Rows are reused through a ViewHolder tag, so every bind rewrites all four views to
 * avoid showing a previous project's data.
 */
package adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.allen.library.SuperButton;
import com.elberix.company.bean.Project;
import com.galnelor.R;

import java.util.List;

public class ProjectCompanyAdapter extends BaseAdapter {

    private List<Project> projects;

    @Override
    public Object getItem(int position) {
        return getProject(position);
    }

    @Override
    public int getCount() {
        // A null list, before setProjects is called, yields zero rows.
        return projects == null ? 0 : projects.size();
    }

    public Project getProject(int position) {
        return projects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adpater_project_list_company, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_project_name);
            holder.statusButton = (SuperButton) convertView.findViewById(R.id.tv_status);
            holder.managementView = (TextView) convertView.findViewById(R.id.tv_management);
            holder.companyView = (TextView) convertView.findViewById(R.id.tv_company);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // getProject indexes the list directly, so the supplied list must cover this position.
        Project project = getProject(position);
        holder.nameView.setText(project.getName());
        holder.companyView.setText(project.getUnit_name());
        holder.managementView.setText(project.getManager_name());

        //2:进行中 3:已结束 其他:未开始
        if ("2".equals(project.getStarting_status())) {
            // Each branch sets fill, stroke, text colour and label together, so recycled badges
            // never mix styles. The fill is the stroke colour with a 0x1A alpha prefix, which is
            // 26/255 or about 10% opacity. The chained shape setters end with applyShape once both
            // colours are set.
            holder.statusButton.setShapeSolidColor(Color.parseColor("#1A7ED321")).setShapeStrokeColor(Color.parseColor("#7ED321")).applyShape();
            holder.statusButton.setTextColor(Color.parseColor("#7ED321"));
            holder.statusButton.setText("进行中");
        } else if ("3".equals(project.getStarting_status())) {
            holder.statusButton.setShapeSolidColor(Color.parseColor("#1A999999")).setShapeStrokeColor(Color.parseColor("#999999")).applyShape();
            holder.statusButton.setTextColor(Color.parseColor("#999999"));
            holder.statusButton.setText("已结束");
        } else {
            // Any status other than "2" or "3", including null, lands here and shows the
            // not-started label "未开始" in orange.
            holder.statusButton.setShapeSolidColor(Color.parseColor("#1AFF9B00")).setShapeStrokeColor(Color.parseColor("#FF9B00")).applyShape();
            holder.statusButton.setTextColor(Color.parseColor("#FF9B00"));
            holder.statusButton.setText("未开始");
        }

        return convertView;
    }

    /**
     * Keeps the caller's list without notifying, so notifyDataSetChanged is the caller's job.
     */
    public void setProjects(List<Project> projects) {
        this.projects = projects;
    }

    class ViewHolder {
        public TextView nameView;
        public TextView managementView;
        public TextView companyView;
        public SuperButton statusButton;
    }
}
