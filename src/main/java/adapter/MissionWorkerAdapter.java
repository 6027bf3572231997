/*
 * Lists Personal workers as rows with a name and a circular avatar, reusing rows through a
 * ViewHolder tag. Workers are supplied by setWorkers, and until then getCount returns zero.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elberix.company.bean.Personal;
import com.galnelor.R;
import com.sunfusheng.glideimageview.ImageLoader;

import java.util.ArrayList;

public class MissionWorkerAdapter extends BaseAdapter {

    private ArrayList<Personal> workers;

    @Override
    public Object getItem(int position) {
        return getWorker(position);
    }

    @Override
    public int getCount() {
        return workers == null ? 0 : workers.size();
    }

    public Personal getWorker(int position) {
        return workers.get(position);
    }

    /**
     * The id is just the position, so ids do not stay with a worker when the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.include_mission_worker, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            // The avatar id comes from com.csm.R, while the name id comes from this module's R.
            holder.avatarView = (ImageView) convertView.findViewById(com.csm.R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Personal personal = getWorker(position);
        holder.nameView.setText(personal.getWorker_name());
        // Loaded as a circle through the Glide-based ImageLoader, passing the default circular
        // user image as the fallback resource.
        ImageLoader.with(holder.avatarView).loadCircle(personal.getAvatar(), R.mipmap.image_default_user_circle);

        return convertView;
    }

    /**
     * Stores the caller's list itself, so later changes to it show only after
     * notifyDataSetChanged.
     */
    public void setWorkers(ArrayList<Personal> workers) {
        this.workers = workers;
    }

    class ViewHolder {
        public TextView nameView;
        public ImageView avatarView;
    }
}
