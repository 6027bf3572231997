/*
 * Builds fresh 40dp TextView rows for a fixed list of Project items and highlights the one whose
 * name equals the selected name passed to the constructor. Views are never recycled. Both
 * constructor arguments must be non-null, because getCount and the name comparison use them
 * directly.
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

import com.elberix.company.bean.Project;

import java.util.List;

public class ProjectFilterAdapter extends BaseAdapter {

    private List<Project> projects;
    private String selectedName;

    public ProjectFilterAdapter(List<Project> projects, String selectedName){
        this.projects = projects;
        this.selectedName = selectedName;
    }

    @Override
    public int getCount() {
        // There is no null guard here; the list given to the constructor must exist.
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
        // 40dp is converted to pixels for the current density and truncated by the int cast, for
        // example 40 × 1.5 = 60px.
        tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, parent.getContext().getResources().getDisplayMetrics()))));
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setText(getProject(position).getName());

        // The placeholder "所属项目" (owning project) means nothing is chosen yet, so row 0 is shown
        // green. Otherwise a row is green only when its name equals selectedName, and grey
        // otherwise.
        if(position == 0 && "所属项目".equals(selectedName)){
            tv.setTextColor(Color.parseColor("#00CF97"));
        }else if(selectedName.equals(getProject(position).getName())){
            tv.setTextColor(Color.parseColor("#00CF97"));
        }else{
            tv.setTextColor(Color.parseColor("#666666"));
        }

        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return tv;
    }


    public Project getProject(int position){
        return projects.get(position);
    }

}
