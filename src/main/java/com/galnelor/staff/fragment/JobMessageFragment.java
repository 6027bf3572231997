/*
 * Shows job messages in an expandable list backed by JobMessageAdapter. Group taps are handled by
 * hand: they toggle expansion and relabel the status text in the tapped group row. Visibility
 * changes from the pager are ignored.
 */
package com.galnelor.staff.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.adapter.JobMessageAdapter;

import com.galnelor.R;
import com.galnelor.base.fragment.ViewPagerFragment;
import com.galnelor.base.framework.RefreshExpandableListView.ExpandableListView;

public class JobMessageFragment extends ViewPagerFragment {

    private ExpandableListView listView;
    private JobMessageAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root view's layout parameters are not resolved
        // against the container.
        return inflater.inflate(R.layout.fragment_job_message, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = view.findViewById(R.id.listView);
        adapter = new JobMessageAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnGroupClickListener(new android.widget.ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(android.widget.ExpandableListView parent, View v, int groupPosition, long id) {
                // The expansion state read before toggling decides both the action and the new
                // label of the btn_status text.
                boolean isExpanded = parent.isGroupExpanded(groupPosition);
                TextView statusTextView = v.findViewById(R.id.btn_status);
                if (isExpanded) {
                    parent.collapseGroup(groupPosition);
                    statusTextView.setText("展开");
                } else {
                    // Expands with animation.
                    parent.expandGroup(groupPosition, true);
                    statusTextView.setText("收起");
                }
                // Returning true marks the click as handled, so the list's default toggle does not
                // run on top of this one and undo it.
                return true;
            }
        });
    }

    @Override
    public void onVisibilityChanged(boolean isVisibleToUser, boolean isInitial) {

    }
}
