/*
 * Adds automatic expansion to a plain expandable list adapter, and uses positions as group and
 * child ids.
 */
package com.galnelor.base.framework.RefreshExpandableListView;

import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * Adapter for the lists in this package. When isAutoExpand() is true, every group is expanded
 * on the list from getExpandableListView() whenever the data changes.
 */
public abstract class ExpandGroupExpandableListAdapter extends BaseExpandableListAdapter {

    public abstract ExpandableListView getExpandableListView();

    public abstract boolean isAutoExpand();

    @Override
    public void notifyDataSetChanged() {
        // super runs first so the list knows the new group count before expandGroup is called for
        // each index from 0 to getGroupCount() - 1.
        super.notifyDataSetChanged();
        ExpandableListView listView = getExpandableListView();
        if (isAutoExpand() && listView != null) {
            for (int i = 0; i < getGroupCount(); i++) {
                listView.expandGroup(i);
            }
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Returns false because the ids are positions, which point to different items once items
        // are inserted or removed.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
