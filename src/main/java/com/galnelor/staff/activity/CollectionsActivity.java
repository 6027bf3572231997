/*
 * Shows the user's saved jobs, certifications and goods as three swipeable tabs. Each fragment in
 * the list is paired by position with a title in titles.
 */
package com.galnelor.staff.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import adapter.FragmentAdapter;

import com.flyco.tablayout.SlidingTabLayout;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.framework.StillViewPager;
import com.galnelor.staff.fragment.CollectionCertificationFragment;
import com.galnelor.staff.fragment.CollectionGoodsFragment;
import com.galnelor.staff.fragment.CollectionJobFragment;

import java.util.ArrayList;

//收藏

public class CollectionsActivity extends BaseActitity {
    private StillViewPager viewPager;
    private SlidingTabLayout tabLayout;
    /**
     * The order here must match titles, since the tab layout labels page i with titles[i].
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private String[] titles = new String[]{"职位", "课程", "商品"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_staff);
        initViews();


    }

    //初始化控件
    private void initViews() {

        //收藏（职位，课程，商品）
        fragments.add(new CollectionJobFragment());
        fragments.add(new CollectionCertificationFragment());
        fragments.add(new CollectionGoodsFragment());

        viewPager = (StillViewPager) findViewById(R.id.viewPager);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tabLayout);

        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments));
        viewPager.setScanScroll(true);
        // A limit of 3 is more than the two neighbours that three pages can have, so all three
        // fragments stay alive while the user switches tabs.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setViewPager(viewPager, titles);
    }
}
