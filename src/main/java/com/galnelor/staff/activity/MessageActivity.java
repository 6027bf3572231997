/*
 * Shows two message lists, salary messages and system messages, as swipeable pages. setViewPager
 * binds a sliding tab strip to the pager and labels each tab with its title.
 */
package com.galnelor.staff.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import tab.OnTabSelectListener;

import adapter.FragmentAdapter;

import com.flyco.tablayout.SlidingTabLayout;
import com.elberix.company.fragment.MessageListFragment;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.framework.StillViewPager;
import com.galnelor.staff.fragment.SalaryMessageFragment;

import java.util.ArrayList;

public class MessageActivity extends BaseActitity {
    private StillViewPager viewPager;
    private SlidingTabLayout tabLayout;

    private ArrayList<Fragment> fragments = new ArrayList<>();
    private String[] titles = {"工资消息", "系统消息"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_staff);
        setupViews();
    }

    private void setupViews() {
        fragments.add(new SalaryMessageFragment());
        fragments.add(new MessageListFragment());

        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);

        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments));
        viewPager.setScanScroll(true);
        // The offscreen limit equals the fragment count, which is 2 here, so both lists stay
        // loaded while the user switches between them.
        viewPager.setOffscreenPageLimit(fragments.size());
        // Titles are matched to pages by index, so the titles array must have one entry per
        // fragment.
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
}
