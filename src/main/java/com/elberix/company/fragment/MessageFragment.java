/*
 * Hosts three message pages in a swipeable pager with a sliding tab strip. The fragments list and
 * the titles array are matched by index, so adding or reordering a page means changing both in the
 * same order.
 */
package com.elberix.company.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tab.OnTabSelectListener;

import adapter.FragmentAdapter;

import com.flyco.tablayout.SlidingTabLayout;
import com.galnelor.R;
import com.galnelor.base.fragment.ViewPagerFragment;
import com.galnelor.base.framework.StillViewPager;

import java.util.ArrayList;

public class MessageFragment extends ViewPagerFragment  {
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private String[] titles = {"工作消息","解除申请","通知"};
    private StillViewPager viewPager;
    private SlidingTabLayout tabLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_message_staff, null);
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // The fragments list is a field and can outlive the view, so it is cleared first.
        // Otherwise a recreated view would add a second set of pages.
        fragments.clear();
        fragments.add(new ApplyJobMessageFragment());
        fragments.add(new ApplyFireMessageFragment());
        fragments.add(new MessageListFragment());
        viewPager = (StillViewPager) v.findViewById(R.id.viewPager);
        tabLayout = (SlidingTabLayout) v.findViewById(R.id.tabLayout);
        viewPager.setAdapter(new FragmentAdapter(getChildFragmentManager(), fragments));
        viewPager.setScanScroll(true);
        // With three pages, an offscreen limit of 2 lets the pager keep all of them alive
        // whichever page is showing.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setViewPager(viewPager, titles);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int i) {

            }

            @Override
            public void onTabReselect(int i) {

            }
        });
    }

    /**
     * Does nothing here. MessageListFragment, for one, starts its own load from its own
     * onVisibilityChanged.
     */
    @Override
    public void onVisibilityChanged(boolean isVisibleToUser, boolean isFirstVisible) {

    }
}
