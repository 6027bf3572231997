/*
 * Shows Tally records as rows of the adapter_tally layout, each row holding a signed amount, a
 * category label, the balance and the day the entry was created. The flow code ("1" or "2") picks
 * the amount's sign and text color. The type code decides the label text. setTallies stores only
 * the list reference, so callers refresh the list view themselves.
 */
package app.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnelor.R;
import com.galnelor.base.util.MoneyFormatUtils;
import com.galnelor.staff.bean.Tally;

import java.util.ArrayList;

import app.util.DateUtil;

public class TallyAdapter extends BaseAdapter {

	private ArrayList<Tally> tallies;

	@Override
	public Object getItem(int position) {
		return getTally(position);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so the adapter is usable before setTallies.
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
		// A recycled view without a holder tag is treated like a missing one and inflated afresh.
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_tally, null);
			holder = new ViewHolder();
			holder.billView = (TextView) convertView.findViewById(R.id.tv_bill);
			holder.valueView = (TextView) convertView.findViewById(R.id.tv_value);
			holder.totalView = (TextView) convertView.findViewById(R.id.tv_total);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Tally tally = getTally(position);

		String money = MoneyFormatUtils.formatPlain(tally.getAmount());
		// Flow "1" prefixes a minus sign and flow "2" a plus sign, each with its own text color;
		// both amounts come from the same unsigned plain formatting.
		if ("1".equals(tally.getFlow())) {
			holder.billView.setText("支出");
			holder.valueView.setText("-" + money);
			holder.valueView.setTextColor(Color.parseColor("#666666"));
		} else if ("2".equals(tally.getFlow())) {
			holder.billView.setText("收入");
			holder.valueView.setText("+" + money);
			holder.valueView.setTextColor(Color.parseColor("#FA6557"));
		}
		// This runs after the flow branch, so its label always replaces the one set there. Types
		// "1" and "2" have their own labels, and any other type, null included, gets the third
		// one.
		if ("1".equals(tally.getType())) {
			holder.billView.setText("收益");
		} else if ("2".equals(tally.getType())) {
			holder.billView.setText("转入");
		} else {
			holder.billView.setText("转出");
		}
		// The balance uses the same plain money format as the amount, with no sign.
		holder.totalView.setText(MoneyFormatUtils.formatPlain(tally.getBalance()));

		// Only the day is shown, with no time of day.
		holder.timeView.setText(DateUtil.format(tally.getCreate_at(), "yyyy-MM-dd"));
		return convertView;
	}

	public void setTallies(ArrayList<Tally> tallies) {
		this.tallies = tallies;
	}

	class ViewHolder {
		public TextView billView;
		public TextView valueView;
		public TextView totalView;
		public TextView timeView;
	}

}
