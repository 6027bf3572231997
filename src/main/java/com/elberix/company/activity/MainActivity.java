/*
 * Hosts the four main screens: home, projects, messages and profile. They are shown in a
 * StillViewPager driven by a bottom CommonTabLayout, with two listeners keeping the pager and the
 * tabs in step. currentPosition is static, is reset to 0 in onCreate, and can be changed by a new
 * intent carrying EXTRA_POSITION. onResume closes the screen when no user info is stored, and back
 * needs two presses within one second to exit.
 */
package com.elberix.company.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import adapter.FragmentAdapter;

import app.user.UserStorage;
import app.util.ToastUtil;

import tab.OnTabSelectListener;
import tab.TabEntity2;

import com.flyco.tablayout.CommonTabLayout;
import com.elberix.company.fragment.HomeFragment;
import com.elberix.company.fragment.MessageFragment;
import com.elberix.company.fragment.ProjectListFragment;
import com.elberix.company.fragment.UserFragment;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.framework.StillViewPager;
import com.galnelor.base.util.AppUtils;
import com.galnelor.staff.bean.TabEntity;
import com.tencent.bugly.beta.Beta;

import java.util.ArrayList;

public class MainActivity extends BaseActitity {

    /**
     * The key string is used exactly as spelled, so callers must use this constant rather than
     * retyping it.
     */
    public static final String EXTRA_POSITION = "positon";
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Static, so it is shared by every instance; onCreate resets it to 0 so a fresh activity
     * always opens on the first tab.
     */
    private static int currentPosition = 0;

    /**
     * Titles, normal icons and selected icons are parallel arrays. Index i must match fragment i
     * in the order initView adds them.
     */
    private String[] titles = {"首页", "项目管理", "消息", "我的"};
    private int[] normalIcons = {R.mipmap.icon_home,R.mipmap.icon_project,
            R.mipmap.icon_message,R.mipmap.icon_mine};
    private int[] selectedIcons = {R.mipmap.icon_home_s,R.mipmap.icon_project_s,
            R.mipmap.icon_message_s,R.mipmap.icon_mine_s};
    private StillViewPager viewPager;
    private CommonTabLayout tabLayout;
    private ArrayList<TabEntity2> tabEntities= new ArrayList<TabEntity2>();

    private long lastBackPressTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_company);
        currentPosition = 0;
        initView();
        if (AppUtils.isUpgradeEnabled()) {
            Beta.checkUpgrade(false, false);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so clearing the stored user info elsewhere closes this screen
        // the next time it comes to the front.
        if (UserStorage.getInstance(this).getUserInfo() == null) {
            finish();
        }
    }

    private void initView() {
        // 初始化数据和视图
        fragments.add(new HomeFragment());
        fragments.add(new ProjectListFragment());
        fragments.add(new MessageFragment());
        fragments.add(new UserFragment());

        for (int i = 0; i < titles.length; i++) {
            // Each tab is built from the entry at the same index in the three arrays; selected
            // icons come before normal icons in the constructor.
            tabEntities.add(new TabEntity(titles[i], selectedIcons[i], normalIcons[i]));
        }

        viewPager = (StillViewPager) findViewById(R.id.viewPager);
        tabLayout = (CommonTabLayout) findViewById(R.id.tabLayout);
        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments));
        viewPager.setScanScroll(false);
        // A limit of 4 covers the three pages beside any current one, so all four fragments stay
        // alive when switching tabs.
        viewPager.setOffscreenPageLimit(4);

        tabLayout.setTabData(tabEntities);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int index) {
                // Tapping a tab switches the pager without animation and records the index.
                currentPosition = index;
                viewPager.setCurrentItem(index, false);
            }

            @Override
            public void onTabReselect(int index) {

            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab bar and the static position in step when the page changes by any
                // other route, such as onNewIntent.
                currentPosition = position;
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Runs after both listeners are attached; currentPosition is 0 here because onCreate reset
        // it.
        viewPager.setCurrentItem(currentPosition, false);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // If the new intent has no EXTRA_POSITION, the current page stays selected.
        currentPosition = intent.getIntExtra(EXTRA_POSITION, currentPosition);
        viewPager.setCurrentItem(currentPosition, false);
    }

    @Override
    public void onBackPressed() {
        // A second press within 1000 ms exits. Example: a press at t=0 shows the toast; a press at
        // t=800 finishes the activity. A press at t=1500 would instead show the toast again and
        // restart the window.
        if (System.currentTimeMillis() - lastBackPressTime < 1000) {
            finish();
        } else {
            lastBackPressTime = System.currentTimeMillis();
            ToastUtil.showMessage(this, "再按一次退出");
        }
    }
}
