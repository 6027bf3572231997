/*
 * Robolectric tests of the worker app's job screens against the in-process backend: each test logs
 * in as a new user, builds the worker main screen and seeds projects, jobs, applications or
 * favourites straight into the Store. Jobs are owned by a second user created as the company. A
 * static clock gives every seeded job an update_at later than the previous one, so the last seeded
 * job comes first in the newest-first lists these tests assert on. Screens are reached by clicking
 * and opening the intent from Host.nextScreen. Popups are found through Robolectric's shadow of
 * the application, and every asynchronous load is awaited with Host.waitUntil. The static helpers
 * at the end read row names, popup lists, nested texts and the StatusLayout state.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Views.*;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.csm.Component.StatusLayout;
import com.csm.Component.StatusType;
import com.galnelor.R;
import com.galnelor.staff.activity.AttenceActivity;
import com.galnelor.staff.activity.CollectionsActivity;
import com.galnelor.staff.activity.CreateResumeActivity;
import com.galnelor.staff.activity.MainActivity;
import com.galnelor.staff.activity.MyApplyActitity;
import com.galnelor.staff.activity.RealNameActivity;
import com.galnelor.staff.activity.SearchNewActivity;
import com.galnelor.staff.activity.SearchRecommendActivity;
import com.galnelor.staff.activity.StaffJobDetailsActivity;
import com.galnelor.staff.fragment.CollectionCertificationFragment;
import com.galnelor.staff.fragment.CollectionGoodsFragment;
import com.galnelor.staff.fragment.CollectionJobFragment;
import com.galnelor.staff.fragment.HomeFragment;
import com.galnelor.staff.fragment.JobFragment;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Store;
import start.Host;

/** The worker's jobs: home tab, browse and filter, search, details with save and apply, my applications, favourites. */
@RunWith(RobolectricTestRunner.class)
public class WorkerJobsTest {
    /** Seeded jobs are updated "later" than any other, so they come first in the newest-first lists. */
    private static long clock = System.currentTimeMillis() / 1000 + 100000;

    /**
     * The backend's tables, seeded by the tests.
     */
    private Store store;
    /**
     * Owner of every seeded project and job; the logged-in user is a different, new user.
     */
    private Store.User company;
    /**
     * The worker main screen built in logIn, whose tabs and fragments the tests use.
     */
    private MainActivity main;

    @Before
    public void logIn() throws Exception {
        // Before every test: backend, job owner, logged-in worker and main screen, in that order,
        // so the screen starts already logged in.
        store = Host.startBackend().store();
        company = Host.newUser(2);
        Host.loginAs(Host.newUser(1));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void homeTabShowsBannersAndShortcuts() {
        View home = fragment(HomeFragment.class).getView();
        ViewPager banners = home.findViewById(R.id.viewPager);
        // The banner pager fills once its data arrives; two banners are expected.
        assertTrue(Host.waitUntil(() -> banners.getAdapter() != null && banners.getAdapter().getCount() == 2));
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_top).getVisibility());

        home.findViewById(R.id.tv_zpxx).performClick();
        // The recruiting shortcut switches the main pager to page 1, the jobs tab.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());

        // Parallel arrays: each shortcut must launch the screen at the same index. Only the next
        // intent's class is checked; the screens are not opened.
        int[] shortcuts = {R.id.tv_signin, R.id.tv_smrz, R.id.tv_resume};
        Class<?>[] screens = {AttenceActivity.class, RealNameActivity.class, CreateResumeActivity.class};
        for (int i = 0; i < shortcuts.length; i++) {
            home.findViewById(shortcuts[i]).performClick();
            assertEquals(screens[i].getName(), Host.nextScreen().getComponent().getClassName());
        }
    }

    @Test
    public void browseFilterAndLoadMoreJobs() {
        // Eleven jobs match all three filters used below, one more than a page holds.
        for (int i = 1; i <= 11; i++) {
            seedJob("焊工甲" + i, "6", "3", "5");
        }
        // Each of these two differs from the matching jobs in one field, the salary or the
        // province, so the filters must drop both.
        seedJob("焊工乙", "6", "3", "2");
        seedJob("焊工丙", "6", "1", "5");
        View jobs = showJobTab();
        // The tab shows its city once loading is done, before the filters are used.
        assertTrue(Host.waitUntil(() -> "北京市".equals(text(jobs, R.id.tv_city))));

        filter(jobs, R.id.tv_category, "焊工");
        filter(jobs, R.id.tv_address, "广东省");
        filter(jobs, R.id.tv_salary, "200-300");
        ListView list = jobs.findViewById(R.id.listView);
        // First page: ten rows, newest first. The eleventh matching job was seeded last, so it has
        // the largest update_at and leads.
        assertTrue(Host.waitUntil(() -> rows(list).size() == 10 && rows(list).get(0).equals("焊工甲11(5人)")));

        // Pulling up loads the next page, which adds only the first matching job seeded, as row
        // 10.
        pullUp(jobs.findViewById(R.id.refreshLayout), list);
        assertTrue(Host.waitUntil(() -> rows(list).size() == 11));
        assertEquals("焊工甲1(5人)", rows(list).get(10));
        // Row names carry the job's scale of 5 in brackets, as seedJob sets it.
        assertFalse(rows(list).contains("焊工乙(5人)") || rows(list).contains("焊工丙(5人)"));
    }

    @Test
    public void searchByKeywordAndCityAndSeeRecommendedAndNewest() throws Exception {
        // Built from the clock so the keyword matches only the jobs this test seeds.
        String word = "搜索" + clock;
        seedJob("瓦工" + word, "3", "2", "4");
        seedJob("木工" + word, "1", "1", "4");
        View jobs = showJobTab();

        jobs.findViewById(R.id.image_search).performClick();
        Activity search = Host.open(Host.nextScreen());
        ((TextView) search.findViewById(R.id.edit_search)).setText(word);
        ListView list = search.findViewById(R.id.listView);
        // Both seeded jobs contain the keyword.
        assertTrue(Host.waitUntil(() -> rows(list).size() == 2));
        search.findViewById(R.id.btn_city).performClick();
        // Choosing the city narrows the results to the job seeded with province "2".
        clickRow(latestPopupList(), "上海市");
        assertTrue(Host.waitUntil(() -> rows(list).size() == 1 && rows(list).get(0).equals("瓦工" + word + "(5人)")));
        ((TextView) search.findViewById(R.id.edit_search)).setText(word + "无此职位");
        // A keyword that nothing matches puts the search screen's status layout into not_data.
        assertTrue(Host.waitUntil(() -> status(search) == StatusType.not_data));

        jobs.findViewById(R.id.tv_wntj).performClick();
        Activity recommended = Host.open(Host.nextScreen());
        assertTrue(recommended instanceof SearchRecommendActivity);
        // The recommended and newest lists both put the job seeded second first, since its
        // update_at is the larger.
        assertTrue(Host.waitUntil(() -> rows(recommended.findViewById(R.id.listView)).get(0).equals("木工" + word + "(5人)")));
        jobs.findViewById(R.id.tv_zxzw).performClick();
        Activity newest = Host.open(Host.nextScreen());
        assertTrue(newest instanceof SearchNewActivity);
        assertTrue(Host.waitUntil(() -> rows(newest.findViewById(R.id.listView)).get(0).equals("木工" + word + "(5人)")));
    }

    @Test
    public void seeSaveAndApplyForAJob() throws Exception {
        seedJob("架子工详情", "7", "4", "6");
        ListView list = showJobTab().findViewById(R.id.listView);
        assertTrue(Host.waitUntil(() -> rows(list).size() > 0 && rows(list).get(0).equals("架子工详情(5人)")));
        // The list's click handler uses the position only, so no row view is passed.
        list.performItemClick(null, 0, 0);
        Activity details = Host.open(Host.nextScreen());
        assertTrue(details instanceof StaffJobDetailsActivity);
        assertTrue(Host.waitUntil(() -> status(details) == StatusType.successed));
        assertEquals("架子工详情", text(details, R.id.tv_project_name));
        // This is the first time the job is opened, so the view count reads 1.
        assertEquals("浏览 : 1人", text(details, R.id.tv_looking_count));
        assertEquals("测试项目介绍", text(details, R.id.tv_project_info));

        details.findViewById(R.id.layout_collection).performClick();
        // The save button toggles: one tap saves, the next unsaves, each confirmed by its label.
        assertTrue(Host.waitUntil(() -> "已收藏".equals(text(details, R.id.tv_collection))));
        details.findViewById(R.id.layout_collection).performClick();
        assertTrue(Host.waitUntil(() -> "收藏职位".equals(text(details, R.id.tv_collection))));

        details.findViewById(R.id.layout_apply_job).performClick();
        // Applying closes the details screen.
        assertTrue(Host.waitUntil(details::isFinishing));

        list.performItemClick(null, 0, 0);
        Activity again = Host.open(Host.nextScreen());
        // Opening the job again shows it as applied with the apply button disabled, and not saved,
        // since the save was undone above.
        assertTrue(Host.waitUntil(() -> "已申请".equals(text(again, R.id.tv_apply_job))));
        assertFalse(again.findViewById(R.id.layout_apply_job).isEnabled());
        assertFalse(again.findViewById(R.id.image_collection).isSelected());

        // A job that is gone: its details fail to load, and its buttons do nothing.
        Activity gone = Robolectric.buildActivity(StaffJobDetailsActivity.class,
                new Intent().putExtra(StaffJobDetailsActivity.EXTRA_JOB_ID, "0")).setup().get();
        // Details for job id "0" end in the network_error state.
        assertTrue(Host.waitUntil(() -> status(gone) == StatusType.network_error));
        // Tapping these buttons must not throw; nothing is asserted afterwards.
        gone.findViewById(R.id.layout_collection).performClick();
        gone.findViewById(R.id.layout_apply_job).performClick();
    }

    @Test
    public void aSecondApplyForTheSameJobIsRefused() throws Exception {
        seedJob("钢筋工重复", "2", "1", "3");
        ListView list = showJobTab().findViewById(R.id.listView);
        assertTrue(Host.waitUntil(() -> rows(list).size() > 0 && rows(list).get(0).equals("钢筋工重复(5人)")));
        list.performItemClick(null, 0, 0);
        // Both details screens of the one job open before either applies, so both offer the apply
        // button.
        Activity first = Host.open(Host.nextScreen());
        list.performItemClick(null, 0, 0);
        Activity second = Host.open(Host.nextScreen());
        assertTrue(Host.waitUntil(() -> status(first) == StatusType.successed && status(second) == StatusType.successed));

        first.findViewById(R.id.layout_apply_job).performClick();
        assertTrue(Host.waitUntil(first::isFinishing));
        second.findViewById(R.id.layout_apply_job).performClick();
        // The second apply is refused by the backend with this toast instead of closing the
        // screen.
        assertTrue(Host.waitUntil(() -> "已经发起，用户还未确认".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void myApplicationsListTheJobsIAppliedTo() throws Exception {
        Activity empty = openFromUserTab(R.id.layout_apply);
        assertTrue(empty instanceof MyApplyActitity);
        // With no application yet, the list shows not_data.
        assertTrue(Host.waitUntil(() -> status(empty) == StatusType.not_data));

        String jobId = seedJob("油漆工申请", "5", "2", "4");
        JsonObject application = new JsonObject();
        application.addProperty("id", store.nextId("applications"));
        // The application must carry the logged-in worker's id, read from the app's user storage.
        application.addProperty("uid", userId());
        application.addProperty("j_id", jobId);
        // Status "1" is expected to show as 待查看.
        application.addProperty("status", "1");
        application.addProperty("create_at", String.valueOf(clock));
        // Written while holding the store's monitor, as seedJob does.
        synchronized (store) {
            store.table("applications").add(application);
        }
        // A new screen is opened so it loads the seeded application.
        Activity applies = openFromUserTab(R.id.layout_apply);
        ListView list = applies.findViewById(R.id.listView);
        assertTrue(Host.waitUntil(() -> rows(list).size() == 1));
        View row = row(list, 0);
        assertEquals("油漆工申请(5人)", text(row, R.id.tv_name));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_status).getVisibility());
        assertEquals("待查看", text(row, R.id.tv_status));
    }

    @Test
    public void favouritesShowSavedJobsAndEmptyCoursesAndGoods() throws Exception {
        String jobId = seedJob("水电工收藏", "4", "3", "6");
        JsonObject saved = new JsonObject();
        saved.addProperty("col_id", store.nextId("collections"));
        saved.addProperty("uid", userId());
        // A saved item of type job whose target is the seeded job id.
        saved.addProperty("type", "job");
        saved.addProperty("target", jobId);
        saved.addProperty("create_at", String.valueOf(clock));
        synchronized (store) {
            store.table("collections").add(saved);
        }
        Activity collections = openFromUserTab(R.id.tv_collection);
        assertTrue(collections instanceof CollectionsActivity);
        // The job favourites live in their own fragment inside the collections screen.
        ListView list = fragment(collections, CollectionJobFragment.class).getView().findViewById(R.id.listView);
        assertTrue(Host.waitUntil(() -> rows(list).size() == 1 && rows(list).get(0).equals("水电工收藏(5人)")));

        ViewPager pages = collections.findViewById(R.id.viewPager);
        // Each step moves the pager one page on, so these fragments must be listed in page order;
        // both have nothing saved and must show not_data.
        for (Class<? extends Fragment> tab : new Class[]{CollectionCertificationFragment.class, CollectionGoodsFragment.class}) {
            pages.setCurrentItem(pages.getCurrentItem() + 1);
            StatusLayout status = fragment(collections, tab).getView().findViewById(R.id.statusLayout);
            assertTrue(Host.waitUntil(() -> status.getStatus() == StatusType.not_data));
        }
    }

    /** A recruiting job of the test's company in a project, as the projects helper's Job.ModifyJob stores it. */
    private String seedJob(String name, String cateId, String provinceId, String salary) {
        // The project and its job are written together while holding the store's monitor.
        synchronized (store) {
            JsonObject project = new JsonObject();
            project.addProperty("p_id", store.nextId("projects"));
            project.addProperty("uid", company.uid);
            project.addProperty("name", "测试项目");
            project.addProperty("unit_name", "测试单位");
            project.addProperty("manager_name", "张经理");
            project.addProperty("info", "测试项目介绍");
            store.table("projects").add(project);

            JsonObject job = new JsonObject();
            job.addProperty("j_id", store.nextId("jobs"));
            job.addProperty("uid", company.uid);
            job.addProperty("p_id", project.get("p_id").getAsString());
            job.addProperty("project_name", "测试项目");
            job.addProperty("unit_name", "测试单位");
            job.addProperty("name", name);
            job.addProperty("cate_id", cateId);
            // cate_name is copied from the Store's category list at index cateId - 1, so cateId
            // counts from 1: "6" reads index 5. A non-numeric cateId throws.
            job.addProperty("cate_name", store.categories().get(Integer.parseInt(cateId) - 1).getAsJsonObject().get("name").getAsString());
            job.addProperty("d_pid", provinceId);
            job.addProperty("salary", salary);
            job.addProperty("type", "1");
            job.addProperty("scale", "5");
            job.addProperty("info", "职位介绍");
            job.addProperty("scale_status", "2");
            // update_at is pre-incremented, so each seeded job is strictly later than the one
            // before it and than create_at.
            job.addProperty("create_at", String.valueOf(clock));
            job.addProperty("update_at", String.valueOf(++clock));
            store.table("jobs").add(job);
            // The job id, for tests that seed applications or favourites pointing at it.
            return job.get("j_id").getAsString();
        }
    }

    private View showJobTab() {
        // Tab 1 is the jobs tab, whose fragment view is returned.
        main.selectTab(1);
        return fragment(JobFragment.class).getView();
    }

    /** Opens a filter popup of the job tab and picks the option. */
    private void filter(View jobs, int filterId, String option) {
        jobs.findViewById(filterId).performClick();
        // The popup opens only after its options arrive, so latestPopupList waits for it before a
        // row is clicked.
        clickRow(latestPopupList(), option);
    }

    private Activity openFromUserTab(int id) throws Exception {
        // Taps an entry on the main screen's user tab and opens the screen it launches.
        myTab(main).findViewById(id).performClick();
        return Host.open(Host.nextScreen());
    }

    private Fragment fragment(Class<? extends Fragment> type) {
        return fragment(main, type);
    }

    /**
     * Returns the first fragment of the given type among those attached to the activity's support
     * fragment manager, or fails the test.
     */
    private static Fragment fragment(Activity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The list of the popup that opens next (it opens once its options have arrived). */
    private static ListView latestPopupList() {
        // A one-element array, so the lambda can keep the popup it found.
        PopupWindow[] popup = new PopupWindow[1];
        assertTrue(Host.waitUntil(() -> (popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null
                && popup[0].isShowing()));
        return popup[0].getContentView().findViewById(R.id.listView);
    }

    /** Clicks the row of the list that shows the text. */
    private static void clickRow(ListView list, String text) {
        // Clicks the first row holding the text in any of its text views; fails if none does.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(row(list, i)).contains(text)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The names of the job rows, as shown. */
    private static List<String> rows(ListView list) {
        List<String> names = new ArrayList<>();
        // A list with no adapter yet reads as empty, which lets waitUntil poll it before loading
        // ends.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            names.add(text(row(list, i), R.id.tv_name));
        }
        return names;
    }

    /**
     * Collects the texts of a view and, depth first, of all its descendants.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * The state of the activity's StatusLayout, used to wait for successed, not_data or
     * network_error.
     */
    private static StatusType status(Activity activity) {
        return ((StatusLayout) activity.findViewById(R.id.statusLayout)).getStatus();
    }

    private String userId() {
        // The id the app stored for the logged-in worker; seeded applications and favourites must
        // carry it to be listed.
        return app.user.UserStorage.getInstance(RuntimeEnvironment.getApplication()).getUserId();
    }
}
