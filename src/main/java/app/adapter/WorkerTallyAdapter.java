/*
 * Binds Tally records to adapter_worker_tally rows. Each row shows a signed amount, the sn_num
 * value and the finish timestamp. The sign of the amount picks both its prefix and its text color.
 * Rows reuse a ViewHolder kept in the view's tag, and setTallies only replaces the list reference,
 * so callers must refresh the list view.
 */
package app.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elberix.company.bean.Tally;
import com.galnelor.R;
import com.galnelor.base.util.MoneyFormatUtils;

import java.util.ArrayList;

import app.util.DateUtil;

public class WorkerTallyAdapter extends BaseAdapter {

	private ArrayList<Tally> tallies;

	@Override
	public Object getItem(int position) {
		return getTally(position);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before setTallies.
		return tallies == null ? 0 : tallies.size();
	}

	public Tally getTally(int position) {
		return tallies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view without a holder tag is inflated afresh, the same as no view at all.
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_worker_tally, null);
			holder = new ViewHolder();
			holder.billView = (TextView) convertView.findViewById(R.id.tv_bill);
			holder.orderView = (TextView) convertView.findViewById(R.id.tv_order);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Tally tally = getTally(position);

		// The formatYuan text is used unchanged. Only positive amounts gain an explicit "+" and
		// their own color.
		String money = MoneyFormatUtils.formatYuan(tally.getAmount());
		if (tally.getAmount() > 0) {
			holder.billView.setText("+" + money);
			holder.billView.setTextColor(Color.parseColor("#FA6557"));
		} else if (tally.getAmount() < 0) {
			holder.billView.setText(money);
			holder.billView.setTextColor(Color.parseColor("#666666"));
		} else {
			holder.billView.setText(money);
			holder.billView.setTextColor(Color.parseColor("#666666"));
		}
		holder.orderView.setText(tally.getSn_num());
		// Unlike the date-only tally lists, the finish time includes hours, minutes and seconds.
		holder.timeView.setText(DateUtil.format(tally.getFinish_at(), "yyyy-MM-dd HH:mm:ss"));
		return convertView;
	}

	public void setTallies(ArrayList<Tally> tallies) {
		this.tallies = tallies;
	}

	class ViewHolder {
		public TextView billView;
		public TextView orderView;
		public TextView timeView;
	}

}
