/*
 * Expandable list on the floating-group base that hides the group arrow and accepts only an
 * ExpandGroupExpandableListAdapter. Unlike ExpandGroupExpandableListView, it keeps the base click
 * and collapse behaviour, so groups open and close normally.
 */
package com.galnelor.base.framework.RefreshExpandableListView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ExpandableListAdapter;

import com.diegocarloslima.fgelv.lib.FloatingGroupExpandableListView;
import com.diegocarloslima.fgelv.lib.WrapperExpandableListAdapter;

public class ExpandableListView extends FloatingGroupExpandableListView {
	
	public ExpandableListView(Context context) {
		super(context);
		initView();
	}
	
	public ExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	void initView() {
		setGroupIndicator(new ColorDrawable(Color.TRANSPARENT));
	}
	
	public void setAdapter(ExpandableListAdapter adapter) {
		// Null fails instanceof as well and throws.
		if (false == (adapter instanceof ExpandGroupExpandableListAdapter)) {
			throw new IllegalArgumentException("The adapter must be an instance of ExpandGroupExpandableListAdapter");
		}
		// Wrapped with the library's adapter wrapper; no refresh is triggered here.
		super.setAdapter(new WrapperExpandableListAdapter(adapter));
	}

}
