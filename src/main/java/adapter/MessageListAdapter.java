/*
 * Draws MessageList entries, each row showing the avatar, sender name, sex icon, applied job, a
 * new-message marker and the creation time. setMessages replaces the backing list and addMessages
 * appends to the current one. Recycled rows are refilled field by field from the entry at their
 * position.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elberix.company.bean.MessageList;
import com.galnelor.R;

import java.util.ArrayList;

import app.util.DateUtil;

public class MessageListAdapter extends BaseAdapter {

    /**
     * Null until setMessages is called; addMessages needs a list set here first, and it adds to
     * that same list object.
     */
    private ArrayList<MessageList> messages;

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    @Override
    public int getCount() {
        return null == messages ? 0 : messages.size();
    }

    public MessageList getMessage(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_message_list, null);
            holder = new MessageViewHolder();
            holder.logoView = convertView.findViewById(R.id.image_logo);
            holder.sexView = convertView.findViewById(R.id.image_sex);
            holder.newView = convertView.findViewById(R.id.image_new);
            holder.nameView = convertView.findViewById(R.id.tv_name);
            holder.jobView = convertView.findViewById(R.id.tv_job);
            holder.timeView = convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }
        MessageList message = getMessage(position);
        com.sunfusheng.glideimageview.ImageLoader.with(holder.logoView).loadCircle(message.getAvatar(), R.mipmap.image_default_user_circle);
        holder.nameView.setText(message.getUsername());
        // "1" gives the male icon, "2" the female icon, and any other value a transparent image,
        // so recycled rows are always reset.
        if ("1".equals(message.getSex())) {
            holder.sexView.setImageResource(R.mipmap.icon_male);
        } else if ("2".equals(message.getSex())) {
            holder.sexView.setImageResource(R.mipmap.icon__female);
        } else {
            holder.sexView.setImageResource(R.color.transparent);
        }
        // The fixed prefix reads "applied position:", followed by the job name.
        holder.jobView.setText("申请职位：" + message.getJob_name());
        // Status "1" shows the new marker. Other values use INVISIBLE, which keeps the marker's
        // space, so the row layout does not shift.
        if ("1".equals(message.getStatus())) {
            holder.newView.setVisibility(View.VISIBLE);
        } else {
            holder.newView.setVisibility(View.INVISIBLE);
        }
        // Only the clock time is shown; e.g. an entry created at 14:05 on any day displays
        // "14:05".
        holder.timeView.setText(DateUtil.format(message.getCreate_at(), "HH:mm"));
        return convertView;
    }

    public void setMessages(ArrayList<MessageList> messages) {
        this.messages = messages;
    }

    /**
     * Appends into the list object passed to setMessages, so the caller's list grows too; notify
     * the adapter afterwards.
     */
    public void addMessages(ArrayList<MessageList> messages) {
        this.messages.addAll(messages);
    }

    class MessageViewHolder {

        public ImageView logoView;
        public ImageView sexView;
        public ImageView newView;
        public TextView nameView;
        public TextView jobView;
        public TextView timeView;

    }

}
