package com.galnelor.base.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galnelor.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeView extends AppCompatTextView {
	private TextView timeText;
	/**
	 * The formatter is used only from the handler callback, so it is never shared across threads.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
	// Refreshes the clock once per second while the view is visible.
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			updateTime();
			// Once the view is not VISIBLE the loop ends, and only onFinishInflate or
			// onAttachedToWindow starts it again, since the handler is private.
			if (getVisibility() == VISIBLE) {
				handler.sendEmptyMessageDelayed(0, 1000);
			}
		}
	};

	public TimeView(Context context) {
		super(context);
	}

	public TimeView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		timeText = (TextView) findViewById(R.id.tv_time);
		timeText.setText("");
		handler.sendEmptyMessage(0);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		handler.removeMessages(0);
		handler.sendEmptyMessage(0);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeMessages(0);
		super.onDetachedFromWindow();
	}

	private void updateTime() {
		Calendar calendar = Calendar.getInstance();
		timeText.setText(dateFormat.format(calendar.getTime()));
	}
}
