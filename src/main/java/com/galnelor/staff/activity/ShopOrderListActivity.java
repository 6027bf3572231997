/*
 * Shows shop orders in four swipeable tabs. Each tab is a ShopOrderListFragment that gets one
 * OrderListStatus under EXTRA_TYPE: all, waiting_to_pay, paied or canceled. The pages go into a
 * FragmentAdapter on a ViewPager, and the SlidingTabLayout takes its titles from the status
 * values. The tab that opens first matches the status passed in the launching intent, or the all
 * tab when none is given.
 */
package com.galnelor.staff.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;

import adapter.FragmentAdapter;

import com.flyco.tablayout.SlidingTabLayout;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.staff.bean.OrderListStatus;
import com.galnelor.staff.fragment.ShopOrderListFragment;

import java.util.ArrayList;

public class ShopOrderListActivity extends BaseActitity {
    /**
     * The same key is used for the incoming intent extra and for each fragment's arguments.
     */
    public static final String EXTRA_TYPE = "type";

    private FragmentAdapter pagerAdapter;
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private ArrayList<Fragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_orderlist);

        initViews();
        setupPages();
    }

    private void initViews() {
        tabLayout = (SlidingTabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    private void setupPages() {
        fragments = new ArrayList<>();
        Bundle bundle1 = new Bundle();
        bundle1.putSerializable(EXTRA_TYPE, OrderListStatus.all);
        ShopOrderListFragment fragment1 = new ShopOrderListFragment();
        fragment1.setArguments(bundle1);
        fragments.add(fragment1);

        Bundle bundle2 = new Bundle();
        bundle2.putSerializable(EXTRA_TYPE, OrderListStatus.waiting_to_pay);
        ShopOrderListFragment fragment2 = new ShopOrderListFragment();
        fragment2.setArguments(bundle2);
        fragments.add(fragment2);

        Bundle bundle3 = new Bundle();
        bundle3.putSerializable(EXTRA_TYPE, OrderListStatus.paied);
        ShopOrderListFragment fragment3 = new ShopOrderListFragment();
        fragment3.setArguments(bundle3);
        fragments.add(fragment3);

        Bundle bundle4 = new Bundle();
        bundle4.putSerializable(EXTRA_TYPE, OrderListStatus.canceled);
        ShopOrderListFragment fragment4 = new ShopOrderListFragment();
        fragment4.setArguments(bundle4);
        fragments.add(fragment4);
        // With the limit equal to the page count (4), every page is kept alive, so switching tabs
        // does not recreate fragments.
        viewPager.setOffscreenPageLimit(fragments.size());
        pagerAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);

        viewPager.setAdapter(pagerAdapter);
        OrderListStatus orderListStatus = (OrderListStatus) getIntent().getSerializableExtra(EXTRA_TYPE);
        // A missing or non-OrderListStatus extra casts to null here, and the screen falls back to
        // the all tab.
        if (orderListStatus == null) {
            orderListStatus = OrderListStatus.all;
        }
        // The loop walks OrderListStatus.values() and writes titles[i] for each one. The enum must
        // therefore have no more values than there are fragments, and its declaration order must
        // match the order the pages were added. For example, if canceled is declared fourth, an
        // intent with canceled opens position 3.
        String[] titles = new String[fragments.size()];
        int position = 0;
        for (int i = 0; i < OrderListStatus.values().length; i++) {
            titles[i] = OrderListStatus.values()[i].getValue();
            // Tabs are matched by comparing getValue strings, not by enum identity.
            if (orderListStatus.getValue().equals(titles[i])) {
                position = i;
            }
        }

        // The pager is attached before setCurrentTab, so selecting the tab also moves the pager to
        // that page.
        tabLayout.setViewPager(viewPager, titles);
        tabLayout.setCurrentTab(position);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("22222", "2222222");
    }
}
