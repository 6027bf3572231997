/*
 * Drives an expandable list with two fixed message groups: position 0 is application messages and
 * the other position is hire messages, each reporting ten children. Group headers set a status
 * color and title for each group. Child rows use a different layout per group and cache their
 * holder under that layout's resource id as a keyed tag, so a row built for one group is not
 * reused as the other. getChild returns null, and child rows are inflated without any content
 * being set.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnelor.R;
import com.galnelor.base.framework.RefreshExpandableListView.ExpandGroupExpandableListAdapter;

public class JobMessageAdapter extends ExpandGroupExpandableListAdapter {

    private Context context;

    private Object group;

    @Override
    public ExpandableListView getExpandableListView() {
        return null;
    }

    public JobMessageAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        // A fixed count: getGroupView treats position 0 as one group and every other position as
        // the second.
        return 2;
    }

    @Override
    public int getChildrenCount(int i) {
        // Every group reports ten children, whatever its index.
        return 10;
    }

    @Override
    public Object getGroup(int i) {
        return group;
    }

    @Override
    public Object getChild(int i, int i1) {
        return null;
    }

    @Override
    public boolean isAutoExpand() {
        return false;
    }


    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        GroupViewHolder viewHolder = null;

        // Both groups use one header layout, so the holder sits in the plain tag and only the
        // color and title change per group.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_job_message_header, null);

            viewHolder = new GroupViewHolder();

            viewHolder.statusView = (TextView) view.findViewById(R.id.view_status);
            viewHolder.titleText = (TextView) view.findViewById(R.id.tv_title);
            viewHolder.countText = (TextView) view.findViewById(R.id.tv_count);
            viewHolder.actionText = (TextView) view.findViewById(R.id.btn_status);

            view.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) view.getTag();
        }

        // Both branches set the color and the text, so a header recycled from the other group is
        // fully overwritten.
        if (groupPosition == 0) {
            viewHolder.statusView.setBackgroundColor(Color.parseColor("#80fa6557"));
            viewHolder.titleText.setText("申请消息");
        } else {
            viewHolder.statusView.setBackgroundColor(Color.parseColor("#d8d8d8"));
            viewHolder.titleText.setText("录用消息");
        }

        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        ChildViewHolder viewHolder = null;

        if (groupPosition == 0) {   //申请消息
            // A convert view is reused only when it has a non-null plain tag and a ChildViewHolder
            // under this group's layout key; otherwise a new row is inflated, so a view built for
            // the hire group is never reused here.
            if (view != null && view.getTag() != null
                    && view.getTag(R.layout.adapter_job_message_apply_message) instanceof ChildViewHolder) {
                viewHolder = (ChildViewHolder) view.getTag(R.layout.adapter_job_message_apply_message);
            } else {
                viewHolder = new ChildViewHolder();

                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_job_message_apply_message, null);

                viewHolder.titleText = (TextView) view.findViewById(R.id.tv_title);
                viewHolder.timeText = (TextView) view.findViewById(R.id.tv_time);
                viewHolder.newImage = (ImageView) view.findViewById(R.id.image_new);

                // setTag(int, Object) requires an application resource id as its key, and the
                // layout id qualifies; an arbitrary int key would throw IllegalArgumentException.
                view.setTag(R.layout.adapter_job_message_apply_message, viewHolder);
            }
        } else {    //录用消息
            if (view != null && view.getTag() != null
                    && view.getTag(R.layout.adapter_job_message_hire_message) instanceof ChildViewHolder) {
                viewHolder = (ChildViewHolder) view.getTag(R.layout.adapter_job_message_hire_message);
            } else {
                viewHolder = new ChildViewHolder();

                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_job_message_hire_message, null);

                viewHolder.titleText = (TextView) view.findViewById(R.id.tv_title);
                // Only the hire layout has a project line, so projectText stays null in holders
                // for application rows.
                viewHolder.projectText = (TextView) view.findViewById(R.id.tv_project);
                viewHolder.timeText = (TextView) view.findViewById(R.id.tv_time);
                viewHolder.newImage = (ImageView) view.findViewById(R.id.image_new);

                view.setTag(R.layout.adapter_job_message_hire_message, viewHolder);
            }
        }

        return view;
    }


    class GroupViewHolder {

        TextView statusView;
        TextView titleText;
        TextView countText;
        TextView actionText;
    }

    class ChildViewHolder {
        TextView titleText;
        TextView projectText;
        TextView timeText;

        ImageView newImage;
    }
}
