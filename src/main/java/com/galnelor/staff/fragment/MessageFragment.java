/*
 * Shows two message lists in a paging view with a sliding tab strip above it: a salary-message
 * page and a shared message list. Layout inflation happens in onCreateView. onViewCreated then
 * builds the pages, gives them to the pager adapter and binds the tab strip to the pager with the
 * two titles, whose order must match the page list.
 */
package com.galnelor.staff.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tab.OnTabSelectListener;

import adapter.FragmentAdapter;

import com.flyco.tablayout.SlidingTabLayout;
import com.elberix.company.fragment.MessageListFragment;
import com.galnelor.R;
import com.galnelor.base.fragment.ViewPagerFragment;
import com.galnelor.base.framework.StillViewPager;

import java.util.ArrayList;

public class MessageFragment extends ViewPagerFragment {
    private SlidingTabLayout tabLayout;
    /**
     * Page list for the pager adapter; page i is shown under titles[i], so both arrays must keep
     * the same length and order.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private StillViewPager viewPager;
    private String[] titles = new String[]{"工资消息", "系统消息"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_message_staff, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {

        // Clearing first keeps exactly two pages if the view is created again for the same
        // instance, since this field outlives the view.
        fragments.clear();
        fragments.add(new SalaryMessageFragment());
        fragments.add(new MessageListFragment());
        viewPager = view.findViewById(R.id.viewPager);
        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager.setAdapter(new FragmentAdapter(getChildFragmentManager(), fragments));
        viewPager.setScanScroll(true);
        // The limit equals the page count, so both pages stay alive off screen and switching tabs
        // does not rebuild either list.
        viewPager.setOffscreenPageLimit(fragments.size());
        tabLayout.setViewPager(viewPager, titles);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
            }

            @Override
            public void onTabReselect(int position) {
            }
        });

    }

    @Override
    public void onVisibilityChanged(boolean isVisibility, boolean isChange) {
    }
}
