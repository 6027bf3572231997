/*
 * Shows Tally records as bill rows with a status badge, a signed amount, an order number and a
 * finish time. The amount is formatted by MoneyFormatUtils.formatYuan. The type field picks one of
 * two badge styles and the sign of the amount. The list is set by reference through setBills, and
 * rows are recycled through a holder kept in each row's tag.
 */
package adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.allen.library.SuperButton;
import com.elberix.company.bean.Tally;
import com.galnelor.R;
import com.galnelor.base.util.MoneyFormatUtils;

import java.util.ArrayList;

import app.util.DateUtil;

public class BillAdapter extends BaseAdapter {
    private ArrayList<Tally> bills;

    @Override
    public Object getItem(int position) {
        return getBill(position);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getCount is safe to call before setBills.
        return bills == null ? 0 : bills.size();
    }

    public Tally getBill(int position) {
        return bills.get(position);
    }

    /**
     * Stores the reference without copying; the caller must call notifyDataSetChanged for the list
     * to redraw.
     */
    public void setBills(ArrayList<Tally> bills) {
        this.bills = bills;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BillViewHolder holder;
        // A recycled view without a tag is also re-inflated, so the cast below only ever sees a
        // tag this adapter set.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_bill, null);
            holder = new BillViewHolder();
            holder.billText = (TextView) convertView.findViewById(R.id.tv_bill);
            holder.statusButton = (SuperButton) convertView.findViewById(R.id.tv_status);
            holder.orderText = (TextView) convertView.findViewById(R.id.tv_order);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (BillViewHolder) convertView.getTag();
        }
        Tally tally = getBill(position);
        // Formatted once and then prefixed with a sign, so a formatted value X shows as "-X" for
        // type "1" and "+X" otherwise.
        String amount= MoneyFormatUtils.formatYuan(tally.getAmount());
        // Type "1" gets the wage-payment badge and a minus sign; every other type, null included,
        // falls to the second branch with a plus sign. Both branches set fill, stroke, text color,
        // label and amount color, so a recycled row keeps nothing from its previous bill.
        if ("1".equals(tally.getType())) {
            // The fill is the stroke color with an alpha byte of 0x1a (about 10% opacity) in
            // front, giving a faint tint of the same hue; applyShape is called after both shape
            // setters.
            holder.statusButton.setShapeSolidColor(Color.parseColor("#1a3BD3BF")).setShapeStrokeColor(Color.parseColor("#3BD3BF")).applyShape();
            holder.statusButton.setText("员工工资");
            holder.statusButton.setTextColor(Color.parseColor("#3BD3BF"));
            holder.billText.setText("-" + amount);
            holder.billText.setTextColor(Color.parseColor("#666666"));
        } else {
            holder.statusButton.setShapeSolidColor(Color.parseColor("#1a41A9FF")).setShapeStrokeColor(Color.parseColor("#41A9FF")).applyShape();
            holder.statusButton.setText("平台加款");
            holder.statusButton.setTextColor(Color.parseColor("#41A9FF"));
            holder.billText.setText("+" + amount);
            holder.billText.setTextColor(Color.parseColor("#FA6557"));
        }
        holder.orderText.setText(tally.getSn_num());
        // Finish time is shown as a full date with seconds through DateUtil.format.
        holder.timeText.setText(DateUtil.format(tally.getFinish_at(), "yyyy-MM-dd HH:mm:ss"));
        return convertView;
    }

    /**
     * Caches one bill row's child views, stored in that row's tag.
     */
    class BillViewHolder {
        public TextView billText;
        public SuperButton statusButton;
        public TextView orderText;
        public TextView timeText;
    }
}
