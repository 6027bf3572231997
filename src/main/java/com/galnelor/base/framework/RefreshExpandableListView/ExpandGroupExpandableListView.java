/*
 * Expandable list, built on the floating-group list, that keeps every group open. Each constructor
 * calls initView, which hides the group arrow and registers this view as its own group-click
 * handler. The public setOnGroupClickListener only stores the caller's listener, and onGroupClick
 * forwards to it. setAdapter accepts only an ExpandGroupExpandableListAdapter and wraps it for the
 * base class.
 */
package com.galnelor.base.framework.RefreshExpandableListView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListAdapter;

import com.diegocarloslima.fgelv.lib.FloatingGroupExpandableListView;
import com.diegocarloslima.fgelv.lib.WrapperExpandableListAdapter;

public class ExpandGroupExpandableListView extends FloatingGroupExpandableListView implements android.widget.ExpandableListView.OnGroupClickListener{

	public ExpandGroupExpandableListView(Context context) {
		super(context);
		initView();
	}

	public ExpandGroupExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ExpandGroupExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	void initView() {
		// Called through super because this class's own setter only stores a field and would never
		// register the handler with the base list.
		super.setOnGroupClickListener(this);
		// A transparent drawable hides the expand/collapse arrow on each group.
		setGroupIndicator(new ColorDrawable(Color.TRANSPARENT));
	}
	
	public void setAdapter(ExpandableListAdapter adapter) {
		// A null adapter also fails instanceof, so it throws too.
		if (false == (adapter instanceof ExpandGroupExpandableListAdapter)) {
			throw new IllegalArgumentException("The adapter must be an instance of ExpandGroupExpandableListAdapter");
		}
		super.setAdapter(new WrapperExpandableListAdapter(adapter));
		// An adapter that already has groups is told its data changed once installed; an empty one
		// is left alone.
		if (adapter.getGroupCount() > 0) {
			((ExpandGroupExpandableListAdapter)adapter).notifyDataSetChanged();
		}
	}
	
	public void setFloatingGroupEnabled(boolean enabled) {
		super.setFloatingGroupEnabled(enabled);
	}
	
	public boolean expandGroup(int groupPos) {
		return super.expandGroup(groupPos);
	}
	
	// Groups stay expanded.
	public boolean collapseGroup(int groupPos) {
		return true;
	}

	/**
	 * The caller's listener; when null, group clicks are simply consumed.
	 */
	private OnGroupClickListener groupClickListener;
	public void setOnGroupClickListener(OnGroupClickListener groupClickListener) {
		this.groupClickListener = groupClickListener;
	}

	@Override
	public boolean onGroupClick(android.widget.ExpandableListView parent, View v, int groupPosition, long id) {
		if (groupClickListener != null) {
			groupClickListener.onGroupClick(parent, v, groupPosition, id);
		}
		// Returning true marks the click as handled, so the base list never toggles the group; the
		// listener's own return value is ignored.
		return true;
	}
}
