/*
 * Lists videos as a column of fixed-height numbered cells, one per video. The cell at
 * selectedPosition is styled differently from the rest. Cells are bare TextViews created in code,
 * and their label is the one-based position rather than anything read from the Video. The owner
 * sets the list and the selection and must refresh the view after either change.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnelor.R;
import com.galnelor.staff.bean.Video;

import java.util.ArrayList;

import display.DensityUtil;

public class VideoIndexAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Video> videos;
	/**
	 * Defaults to 0, so the first cell is styled as selected until setSelectedPosition is called.
	 */
	private int selectedPosition;

	private final int itemHeight;
	@Override
	public Object getItem(int position) {
		return getVideo(position);
	}

	public VideoIndexAdapter(Context context) {
		this.context = context;
		// 25dp is converted to pixels once here, so every cell shares that height.
		itemHeight = DensityUtil.dp2px(25f);
	}

	@Override
	public int getCount() {
		// A null list gives zero cells.
		return videos == null ? 0 : videos.size();
	}

	public Video getVideo(int position) {
		return videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv;
		if (convertView == null) {
			tv = new TextView(context);

			tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
			convertView = tv;
			// The TextView is its own tag, so a recycled view reads itself back as the cell.
			tv.setTag(tv);
		} else {
			tv = (TextView) convertView.getTag();
		}

		if (position == selectedPosition) {
			tv.setBackgroundResource(R.drawable.bg_fill_00cf97_3dp);
			tv.setTextColor(Color.parseColor("#ffffff"));
			tv.setGravity(Gravity.CENTER);
		} else {
			tv.setBackgroundResource(R.drawable.bg_fill_eeeeee_3dp);
			tv.setTextColor(Color.parseColor("#bbbbbb"));
			tv.setGravity(Gravity.CENTER);
		}

		// Labels are one-based: position 0 shows "1" and position 9 shows "10".
		tv.setText(String.valueOf(position + 1));
		return convertView;
	}

	public ArrayList<Video> getVideos() {
		return videos;
	}

	public void setVideos(ArrayList<Video> videos) {
		this.videos = videos;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

}
