package com.galnelor.base.framework;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class StillListView extends ListView{

	public StillListView(Context context) {
		super(context);
	}

	public StillListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StillListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// Measure with an unbounded AT_MOST height so every row is laid out and the list does not scroll itself.
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A MeasureSpec keeps its mode in the top two bits, so the size is shifted right by two to
		// fit the remaining bits without changing the mode.
		super.onMeasure(widthMeasureSpec,

		MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2,

		MeasureSpec.AT_MOST));
	}
}
