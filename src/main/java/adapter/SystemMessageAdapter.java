/*
 * Lists SystemMessage items with a title, content text and creation time. Rows are reused through
 * a ViewHolder tag, so each bind rewrites all three views. Messages are supplied by setMessages,
 * and getCount shows zero rows until then.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.util.DateUtil;

import com.elberix.company.bean.SystemMessage;
import com.galnelor.R;

import java.util.ArrayList;

public class SystemMessageAdapter extends BaseAdapter {

    /**
     * Held by reference; null until setMessages, which getCount reports as empty.
     */
    private ArrayList<SystemMessage> messages;

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    public SystemMessage getMessage(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null root, so the root layout params are not applied. The lookups
            // run only when no recycled view exists.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_system_message, null);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.jobView = (TextView) convertView.findViewById(R.id.tv_job);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SystemMessage message = getMessage(position);

        holder.titleView.setText(message.getTitle());
        // The content text goes into the view held as jobView.
        holder.jobView.setText(message.getContent());
        // Formats create_at with the pattern HH:mm, so only hours and minutes are shown, for
        // example 09:05.
        holder.timeView.setText(DateUtil.format(message.getCreate_at(), "HH:mm"));
        return convertView;
    }

    /**
     * No notification is sent, so the caller must call notifyDataSetChanged.
     */
    public void setMessages(ArrayList<SystemMessage> messages) {
        this.messages = messages;
    }

    class ViewHolder {
        public TextView titleView;
        public TextView jobView;
        public TextView timeView;
    }
}
