/*
 * Lists Experience entries for an AdapterView, one row each, showing the company name, a start-end
 * date range, the position and its details. Rows are recycled through a holder stored in the view
 * tag. The backing list comes from setExperiences and is read on every getView call.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elberix.company.bean.Experience;
import com.galnelor.R;

import java.util.List;

import app.util.DateUtil;

public class ExperienceAdapter extends BaseAdapter {

    /**
     * Null until setExperiences is called; getCount returns 0 in that state.
     */
    private List<Experience> experiences;

    @Override
    public Object getItem(int position) {
        return getExperience(position);
    }

    @Override
    public int getCount() {
        return null==experiences?0:experiences.size();
    }

    public Experience getExperience(int position){
        return experiences.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExperienceViewHolder holder;
        // Inflates a row and caches its child views only when it is brand new; recycled rows reuse
        // the cached holder.
        if(convertView == null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_worker_experience,null);
            holder = new ExperienceViewHolder();
            holder.unitNameView = convertView.findViewById(R.id.tv_unit_name);
            holder.timeView = convertView.findViewById(R.id.tv_time);
            holder.jobView = convertView.findViewById(R.id.tv_job);
            holder.infoView = convertView.findViewById(R.id.tv_info);
            convertView.setTag(holder);
        }else {
            holder = (ExperienceViewHolder) convertView.getTag();
        }
        Experience experience = getExperience(position);
        holder.unitNameView.setText(experience.getCname());
        // Both dates go through DateUtil.formatDate and are joined with an underscore, giving
        // "start_end" in that formatter's pattern.
        String time = DateUtil.formatDate(experience.getStart_at())+"_"+DateUtil.formatDate(experience.getEnd_at());
        holder.timeView.setText(time);
        holder.jobView.setText(experience.getPosition());
        holder.infoView.setText(experience.getPosition_info());
        return convertView;
    }

    /**
     * Stores only the reference, so the adapter must be notified before the new rows are drawn.
     */
    public void setExperiences(List<Experience> experiences) {
        this.experiences = experiences;
    }

    class ExperienceViewHolder{

        public TextView unitNameView;
        public TextView timeView;
        public TextView jobView;
        public TextView infoView;

    }


}
