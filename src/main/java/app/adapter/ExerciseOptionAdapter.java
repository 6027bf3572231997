/*
 * Lists the answer options of one Question and draws a status icon beside each. In practice mode
 * the icon follows selectedIndex, which setSelectedIndex updates before redrawing. In answer mode
 * it compares each option's qo_id with the question's user and right answer ids. The mode is fixed
 * at construction.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnelor.R;
import com.galnelor.staff.bean.Options;
import com.galnelor.staff.bean.Question;

import java.util.List;

public class ExerciseOptionAdapter extends BaseAdapter {

    /**
     * Stored as question.getOptions() returned it in the constructor.
     */
    private List<Options> options;
    private Question question;
    private boolean showAnswer;

    /**
     * -1 marks that nothing is chosen, so no row matches it and every row starts with the neutral
     * icon.
     */
    private int selectedIndex = -1;

    public ExerciseOptionAdapter(Question question, boolean showAnswer) {
        this.options = question.getOptions();
        this.question = question;
        this.showAnswer = showAnswer;
    }

    @Override
    public Object getItem(int i) {
        return getOption(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {
        ExerciseViewHolder viewHolder;

        // The row is inflated once, and recycled rows reuse the holder kept in the view's tag.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_exercise, null);

            viewHolder = new ExerciseViewHolder();

            viewHolder.titleText = (TextView) view.findViewById(R.id.tv_title);
            viewHolder.iconImage = (ImageView) view.findViewById(R.id.imageView);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ExerciseViewHolder) view.getTag();
        }

        Options op = getOption(index);

        viewHolder.titleText.setText(op.getOption());

        // Answer mode ignores selectedIndex and draws icons only from the question's stored ids.
        // The user's choice is tested before the right answer, so that row takes icon_right
        // when it is the right answer and icon_wrong otherwise.
        if (showAnswer) {
            if (op.getQo_id().equals(question.getUser_qo_id())) {   //选中
                viewHolder.iconImage.setImageResource(op.getQo_id().equals(question.getRight_qo_id())
                        ? R.drawable.icon_right : R.drawable.icon_wrong);
            } else {
                if (question.getRight_qo_id().equals(op.getQo_id())) {
                    viewHolder.iconImage.setImageResource(R.drawable.icon_right);
                } else {
                    viewHolder.iconImage.setImageResource(R.drawable.icon_choice);
                }
            }
        } else {
            // Only the row at selectedIndex gets the right icon; every other row, including the
            // previous choice, is reset to the neutral one.
            if (index == selectedIndex) {
                viewHolder.iconImage.setImageResource(R.drawable.icon_right);
            } else {
                viewHolder.iconImage.setImageResource(R.drawable.icon_choice);
            }
        }

        return view;
    }

    public Options getOption(int i) {
        return options.get(i);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // Without this redraw, the previously chosen row would keep its icon until the list next
        // rebinds.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // There is no null guard, so question.getOptions() must return a non-null list.
        return options.size();
    }

    class ExerciseViewHolder {
        public TextView titleText;
        public ImageView iconImage;
    }

}
