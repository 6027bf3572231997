/*
 * Builds plain TextView rows for a list of MyProject items and colours the row whose name matches
 * the selected project name given to the constructor. Every getView call creates a fresh TextView
 * rather than reusing convertView. The list and the name are fixed at construction, and both must
 * be non-null because getCount and the name comparison dereference them.
 */
package adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnelor.staff.bean.MyProject;

import java.util.List;

public class MyProjectAdapter extends BaseAdapter {

    private List<MyProject> projects;
    private String projectName;

    public MyProjectAdapter(List<MyProject> projects, String projectName){
        this.projects = projects;
        this.projectName = projectName;
    }

    @Override
    public int getCount() {
        return projects.size();
    }

    @Override
    public Object getItem(int position) {
        return getProject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = new TextView(parent.getContext());
        // Height is 40dp converted to pixels and truncated by the int cast; at a density of 2.0
        // that is 80px.
        tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, parent.getContext().getResources().getDisplayMetrics()))));
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setText(getProject(position).getProject_name());

        // While the name is still the placeholder "所属项目" (owning project), row 0 is highlighted in
        // green. Otherwise the row whose project name equals it turns green and every other row is
        // grey.
        if(position == 0 && "所属项目".equals(projectName)){
            tv.setTextColor(Color.parseColor("#00CF97"));
        }else if(projectName.equals(getProject(position).getProject_name())){
            tv.setTextColor(Color.parseColor("#00CF97"));
        }else{
            tv.setTextColor(Color.parseColor("#666666"));
        }

        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return tv;
    }

    public MyProject getProject(int position){
        return projects.get(position);
    }

}
