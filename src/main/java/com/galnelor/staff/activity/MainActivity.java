/*
 * Hosts the staff main screen: five fragments in a pager, driven by a bottom tab bar. The tab bar
 * and the pager keep each other in sync through two listeners, and both write the shared static
 * currentPosition. onNewIntent and selectTab can switch pages from outside. The status-bar style
 * changes with the selected page, the upgrade check may run at startup, and a double back press
 * within one second closes the screen.
 */
package com.galnelor.staff.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;

import app.util.ToastUtil;

import tab.TabEntity2;
import tab.OnTabSelectListener;

import adapter.FragmentAdapter;

import com.flyco.tablayout.CommonTabLayout;
import com.elberix.company.bean.UserInfo;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.framework.StillViewPager;
import com.galnelor.base.util.AppUtils;
import com.galnelor.staff.bean.TabEntity;
import com.galnelor.staff.fragment.CertificationFragment;
import com.galnelor.staff.fragment.HomeFragment;
import com.galnelor.staff.fragment.JobFragment;
import com.galnelor.staff.fragment.MessageFragment;
import com.galnelor.staff.fragment.UserFragment;
import com.tencent.bugly.beta.Beta;
import com.yanzhenjie.sofia.StatusBar;

import java.util.ArrayList;

import app.user.UserStorage;

public class MainActivity extends BaseActitity {

    public static final String KEY_POSITION = "positon";

    private StillViewPager viewPager;
    private CommonTabLayout tabLayout;

    /**
     * Fragments, titles and both icon arrays are parallel by index. Index 3, for example, is the
     * certification fragment, the "认证" title and the icon_mall icons, so all four must change
     * together.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    private String[] titles = {"首页", "工作", "消息", "认证", "我的"};
    private int[] normalIcons = {R.mipmap.icon_home, R.drawable.icon_work, R.drawable.icon_message, R.drawable.icon_mall, R.mipmap.icon_mine};
    private int[] selectedIcons = {R.mipmap.icon_home_s, R.drawable.icon_work_s, R.drawable.icon_message_s, R.drawable.icon_mall_s, R.mipmap.icon_mine_s};
    private ArrayList<TabEntity2> tabEntities = new ArrayList<>();
    /**
     * This field is static, so every instance shares it. onCreate resets it to 0, which means a
     * newly created screen always opens on the first page.
     */
    private static int currentPosition;

    private long lastBackPressTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_company);

        currentPosition = 0;
        setupViews();

        // The upgrade check runs only when AppUtils enables it.
        if (AppUtils.isUpgradeEnabled()) {
            Beta.checkUpgrade(false,false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If no user is stored, for example after a logout elsewhere, the screen closes the next
        // time it becomes visible.
        UserInfo user = UserStorage.getInstance(this).getUserInfo();
        if (user == null) {
            finish();
        }
    }

    private void setupViews() {
        fragments.add(new HomeFragment());
        fragments.add(new JobFragment());
        fragments.add(new MessageFragment());
        fragments.add(new CertificationFragment());
        fragments.add(new UserFragment());

        // One tab entity is built per title, taking the selected and normal icons from the same
        // index.
        for (int i = 0; i < titles.length; i++) {
            tabEntities.add(new TabEntity(titles[i], selectedIcons[i], normalIcons[i]));
        }

        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);

        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments));
        viewPager.setScanScroll(false);
        // A limit of 4 keeps all four pages beside the current one alive, so none of the five
        // fragments is destroyed when the user switches tabs.
        viewPager.setOffscreenPageLimit(4);
        tabLayout.setTabData(tabEntities);

        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                currentPosition = position;
                // Passing false switches pages without the scroll animation.
                viewPager.setCurrentItem(position, false);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // Moves the tab bar to match the new page, so a page change from any source also
                // updates the tab highlight.
                tabLayout.setCurrentTab(position);

                // Page 3 gets a transparent status bar with content drawn beneath it. Every other
                // page gets the primary colour, with content fitted below the bar.
                if (position == 3) {
                    StatusBar.with(MainActivity.this)
                            .statusBarBackground(ContextCompat.getColor(MainActivity.this, R.color.transparent))
                            .invasionStatusBar();
                } else {
                    StatusBar.with(MainActivity.this)
                            .statusBarBackground(ContextCompat.getColor(MainActivity.this, R.color.colorPrimary))
                            .fitsStatusBar();
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Opens the pager on currentPosition, which is 0 right after onCreate.
        viewPager.setCurrentItem(currentPosition, false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // If the new Intent has no KEY_POSITION extra, the current page is kept as the default, so
        // the screen stays where it is.
        currentPosition = intent.getIntExtra(KEY_POSITION, currentPosition);
        viewPager.setCurrentItem(currentPosition, false);
    }

    /**
     * selectTab moves the pager directly. The pager's listener then updates the tab bar and the
     * status bar.
     */
    public void selectTab(int postion) {
        currentPosition = postion;
        viewPager.setCurrentItem(currentPosition, false);
    }

    @Override
    public void onBackPressed() {
        // Two presses less than 1000 ms apart close the screen. A press at t+800 ms after the
        // first one exits, while a press at t+1500 ms shows the hint again and restarts the
        // window.
        if (System.currentTimeMillis() - lastBackPressTime < 1000) {
            finish();
        } else {
            lastBackPressTime = System.currentTimeMillis();
            ToastUtil.showMessage(this, "再按一次退出");
        }
    }
}
