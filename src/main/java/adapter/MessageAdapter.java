/*
 * Feeds a list of MessageList entries to a ListView, one adapter_apply_fire_list row per entry,
 * with each row's views cached in a ViewHolder kept as the row's tag. Each row shows the avatar,
 * name, sex icon, project, an unread marker and the HH:mm time. Its two buttons send a decision
 * back through the fragment given to the constructor, by calling setFireStatus. The list is
 * supplied with setMessages and extended with addMessages, and BaseAdapter redraws only after
 * notifyDataSetChanged.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.allen.library.SuperButton;
import com.elberix.company.bean.MessageList;
import com.elberix.company.fragment.ApplyFireMessageFragment;
import com.galnelor.R;

import java.util.ArrayList;

import app.util.DateUtil;

public class MessageAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, and null until setMessages is called; getCount treats null as
     * zero rows.
     */
    private ArrayList<MessageList> messages;

    private ApplyFireMessageFragment fragment;

    public MessageAdapter(ApplyFireMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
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

        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflated without a parent, so the list gives the row default layout params when it
            // adds it.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_apply_fire_list, null);
            viewHolder = new ViewHolder();

            viewHolder.logoImage = (ImageView) convertView.findViewById(R.id.image_logo);
            viewHolder.sexImage = (ImageView) convertView.findViewById(R.id.image_sex);
            viewHolder.newImage = (ImageView) convertView.findViewById(R.id.image_new);

            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.jobText = (TextView) convertView.findViewById(R.id.tv_job);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_time);

            viewHolder.applyButton = (SuperButton) convertView.findViewById(R.id.tv_apply);
            viewHolder.refusedButton = (SuperButton) convertView.findViewById(R.id.tv_refused);

            convertView.setTag(viewHolder);
        } else {
            // A recycled row already carries the holder made in the inflate branch, so the view
            // lookups run once per inflated row.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final MessageList message = getMessage(position);

        com.sunfusheng.glideimageview.ImageLoader.with(viewHolder.logoImage).loadCircle(message.getAvatar(), R.mipmap.image_default_user_circle);
        viewHolder.nameText.setText(message.getUsername());

        if ("1".equals(message.getSex())) { // 男
            viewHolder.sexImage.setImageResource(R.mipmap.icon_male);
        } else if ("2".equals(message.getSex())) { // 女
            viewHolder.sexImage.setImageResource(R.mipmap.icon__female);
        } else {
            // Every field is set on every bind, including this transparent fallback for any sex
            // value other than "1" or "2", because a recycled row would otherwise keep the
            // previous entry's icon.
            viewHolder.sexImage.setImageResource(R.color.transparent);
        }

        viewHolder.jobText.setText("项目：" + message.getProject_name());

        // Status "1" shows the unread marker; INVISIBLE rather than GONE keeps the row's layout
        // the same either way.
        if ("1".equals(message.getStatus())) { // 未读
            viewHolder.newImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.newImage.setVisibility(View.INVISIBLE);
        }

        viewHolder.timeText.setText(DateUtil.format(message.getCreate_at(), "HH:mm"));

        // Listeners are replaced on every bind so that a recycled row's buttons act on the message
        // now shown, and the final local captures this row's entry. Accept sends status "2" and
        // refuse sends "3".
        viewHolder.applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                fragment.setFireStatus(message.getId(),"2");
            }
        });

        viewHolder.refusedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                fragment.setFireStatus(message.getId(),"3");
            }
        });
        return convertView;
    }

    public void setMessages(ArrayList<MessageList> messages) {
        this.messages = messages;
    }

    public void addMessages(ArrayList<MessageList> messages) {
        // Appends to the list already set, which is the same list object the caller passed to
        // setMessages.
        this.messages.addAll(messages);
    }

    class ViewHolder {

        public ImageView logoImage;
        public ImageView sexImage;
        public ImageView newImage;

        public TextView nameText;
        public TextView jobText;
        public TextView timeText;

        public SuperButton applyButton;
        public SuperButton refusedButton;
    }
}
