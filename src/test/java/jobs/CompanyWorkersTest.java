/*
 * Robolectric tests that drive the company-side screens against an in-process backend. Each test
 * seeds the backend's Store directly with workers, résumés, projects, jobs, hires, dismissal
 * requests or messages. It then opens screens, taps views, waits for asynchronous loads with
 * Host.waitUntil, and checks both the rendered lists and the Store records the app wrote. setUp
 * logs in a new user and builds a tag that every seeded name carries, so rows left by earlier
 * tests in the same store never match. The helpers at the end find fragments nested in an
 * activity, open pages of the messages tab and read list rows as joined text.
 */
package jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import backend.Store;

import com.csm.Component.StatusLayout;
import com.csm.Component.StatusType;
import com.elberix.company.activity.EmployedActivity;
import com.elberix.company.activity.MainActivity;
import com.elberix.company.activity.MessageDetailsActivity;
import com.elberix.company.activity.SearchActivity;
import com.elberix.company.activity.WorkersDetailsActivity;
import com.elberix.company.bean.WorkerList;
import com.elberix.company.fragment.HomeFragment;
import com.elberix.company.fragment.UserFragment;
import com.galnelor.staff.activity.StaffJobDetailsActivity;
import com.flyco.tablayout.SlidingTabLayout;
import com.galnelor.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static start.Views.*;

/** Company side: the worker pool, a worker's résumé and bookmarks, hiring, applications, dismissal requests, notices. */
@RunWith(RobolectricTestRunner.class)
public class CompanyWorkersTest {
    /**
     * Static so it keeps counting across test instances, because JUnit builds a new instance for
     * every test; it makes each tag unique even when the millisecond part repeats.
     */
    private static int lastTag;
    /**
     * Static counter added to every résumé's update_at, so no two seeded résumés share a timestamp
     * and their order always follows creation order.
     */
    private static int lastResume;
    private Store store;
    private Store.User company;
    private String tag;

    @Before
    public void setUp() throws Exception {
        // The Store the helpers below write into; the screens read the same data through the
        // backend.
        store = Host.startBackend().store();
        company = Host.newUser(2);
        Host.loginAs(company);
        // Example: if currentTimeMillis() % 100000 is 42 and this is the third setUp of the run,
        // tag is 工人42x3.
        tag = "工人" + System.currentTimeMillis() % 100000 + "x" + ++lastTag;
    }

    @Test
    public void browseFilterAndSearchWorkers() throws Exception {
        // Even indices get sex "1" and odd ones "2", so -0, -2 … -10 are "1" and -1, -3 … -11 are
        // "2"; the filter check below depends on this split.
        for (int i = 0; i < 12; i++) {
            worker(tag + "-" + i, i % 2 == 0 ? "1" : "2");
        }
        // is_auth is set after creation because worker() never sets it; only this worker should
        // appear in the certified list checked at the end.
        worker(tag + "-v", "2").is_auth = 2;
        // The account name and the résumé's info.username differ here, so the later search for
        // 简历+tag can match only through the résumé field.
        store.find("resumes", "uid", worker("账号" + tag, "1").uid).getAsJsonObject("info").addProperty("username", "简历" + tag);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = page(main, HomeFragment.class);
        ListView list = home.findViewById(R.id.listView);
        // Only the two newest workers are required on the first page; the trailing | stops a short
        // name such as -1 from matching inside -10 or -11.
        assertTrue(Host.waitUntil(() -> listed(list, tag + "-11|") && listed(list, tag + "-10|")));

        // Opens the sex filter popup and picks its item at position 2; afterwards -10 (sex "1")
        // disappears while -11 and -9 (sex "2") remain, which shows that item selects sex "2".
        home.findViewById(R.id.tv_sex).performClick();
        ListView sexes = latestPopup().findViewById(R.id.listView);
        sexes.performItemClick(row(sexes, 2), 2, 2);
        assertTrue(Host.waitUntil(() -> !listed(list, tag + "-10|")));
        assertTrue(listed(list, tag + "-11|") && listed(list, tag + "-9|"));

        home.findViewById(R.id.image_search).performClick();
        SearchActivity search = (SearchActivity) Host.open(Host.nextScreen());
        EditText searchEdit = search.findViewById(R.id.edit_search);
        ListView found = search.findViewById(R.id.listView);
        // tag- matches the twelve numbered workers and -v, 13 in all, but not 账号+tag or 简历+tag;
        // the first page shows 10, and the pull-up loads the remaining 3.
        searchEdit.setText(tag + "-");
        assertTrue(Host.waitUntil(() -> found.getCount() == 10));
        pullUp(search.findViewById(R.id.refreshLayout), found);
        assertTrue(Host.waitUntil(() -> found.getCount() == 13));
        // Row 12 holding -0, the oldest résumé, shows that results come newest first.
        assertTrue(rowText(found, 12).contains(tag + "-0|"));
        // Clearing before each new query keeps the old text from being combined with the next one.
        search.findViewById(R.id.image_clear).performClick();
        searchEdit.setText(tag + "-v");
        assertTrue(Host.waitUntil(() -> found.getCount() == 1));
        assertEquals(View.VISIBLE, found.getVisibility());
        search.findViewById(R.id.image_clear).performClick();
        searchEdit.setText("简历" + tag);
        assertTrue(Host.waitUntil(() -> found.getCount() == 1 && rowText(found, 0).contains("简历" + tag)));

        // The certified list must contain -v and exclude -11, whose is_auth was never set.
        home.findViewById(R.id.tv_rzgr).performClick();
        Activity certified = Host.open(Host.nextScreen());
        ListView certifiedList = certified.findViewById(R.id.listView);
        assertTrue(Host.waitUntil(() -> certifiedList.getCount() > 0));
        assertTrue(listed(certifiedList, tag + "-v|") && !listed(certifiedList, tag + "-11|"));
    }

    @Test
    public void viewResumeAndBookmarkWorker() throws Exception {
        Store.User worker = worker(tag, "2");
        JsonObject certificate = new JsonObject();
        certificate.addProperty("cert_id", "1");
        certificate.addProperty("name", "焊工证");
        certificate.addProperty("pic_url", store.baseUrl + "/files/none.png");
        // The certificate is appended to the array worker() created empty, so the résumé screen
        // should list exactly one.
        synchronized (store) {
            store.find("resumes", "uid", worker.uid).getAsJsonArray("certificate").add(certificate);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WorkersDetailsActivity details = (WorkersDetailsActivity) openWorker(main, worker);
        // The name appears only after the résumé has loaded, so later checks wait on it.
        assertTrue(Host.waitUntil(() -> tag.equals(text(details, R.id.tv_name))));
        RecyclerView certification = details.findViewById(R.id.recyclerView_certification);
        assertEquals(1, certification.getAdapter().getItemCount());

        CheckBox star = details.findViewById(R.id.image_collection);
        // The bookmark must both show its toast and leave the checkbox checked.
        star.performClick();
        assertTrue(Host.waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(star.isChecked());

        page(main, UserFragment.class).findViewById(R.id.layout_collection).performClick();
        Activity collected = Host.open(Host.nextScreen());
        ListView list = collected.findViewById(R.id.listView);
        // The bookmark list holds exactly one row, because this test's company bookmarked only
        // this worker.
        assertTrue(Host.waitUntil(() -> list.getCount() == 1));
        assertTrue(rowText(list, 0).contains(tag));
    }

    @Test
    public void hireWorker() throws Exception {
        Store.User worker = worker(tag, "1");
        JsonObject project = project("项目" + tag);
        JsonObject job = job(project, "木工" + tag);
        // A second project with its own job, so switching projects must also change which jobs the
        // job picker offers.
        job(project("另一项目" + tag), "瓦工" + tag);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity details = openWorker(main, worker);
        assertTrue(Host.waitUntil(() -> tag.equals(text(details, R.id.tv_name))));
        details.findViewById(R.id.btn_employed).performClick();
        EmployedActivity employed = (EmployedActivity) Host.open(Host.nextScreen());

        // The other project and a job are picked first, and then the project is switched back; the
        // stored j_id below proves the job choice follows the latest project.
        employed.findViewById(R.id.tv_project).performClick();
        pick("另一项目" + tag);
        employed.findViewById(R.id.tv_job).performClick();
        confirmPicker();
        employed.findViewById(R.id.tv_project).performClick();
        pick("项目" + tag);
        assertEquals("项目" + tag, text(employed, R.id.tv_project));
        employed.findViewById(R.id.tv_job).performClick();
        // The job picker's default choice is confirmed; with one job per project this is 木工+tag.
        confirmPicker();
        ((EditText) employed.findViewById(R.id.edit_salary)).setText("150");
        // Start and end times both take the pickers' default values.
        employed.findViewById(R.id.tv_start_time).performClick();
        confirmPicker();
        employed.findViewById(R.id.tv_end_time).performClick();
        confirmPicker();
        View submit = employed.findViewById(R.id.btn_submit);
        assertTrue(submit.isEnabled());
        submit.performClick();
        assertTrue(Host.waitUntil(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("信息发送成功！")));

        // The salary typed as 150 is stored as 15000, one hundred times the entered value.
        JsonObject hire = store.find("hires", "worker_id", worker.uid);
        assertEquals(job.get("j_id").getAsString(), hire.get("j_id").getAsString());
        assertEquals(15000, hire.get("salary").getAsInt());
        assertEquals("天", hire.get("unit").getAsString());
        assertEquals("1", hire.get("confirm_status").getAsString());
    }

    @Test
    public void readApplicationAndCallApplicant() throws Exception {
        Store.User worker = worker(tag, "1");
        JsonObject job = job(project("项目" + tag), "木工" + tag);
        // The application is made through the staff job screen while logged in as the worker, so
        // the app's own request creates the record instead of a seeded one.
        Host.loginAs(worker);
        Activity jobScreen = Robolectric.buildActivity(StaffJobDetailsActivity.class,
                new Intent().putExtra("j_id", job.get("j_id").getAsString())).setup().get();
        assertTrue(Host.waitUntil(() -> ("木工" + tag).equals(text(jobScreen, R.id.tv_project_name))));
        jobScreen.findViewById(R.id.layout_apply_job).performClick();
        // The apply request is asynchronous, so the test waits for the record to reach the
        // backend.
        assertTrue(Host.waitUntil(() -> store.find("applications", "uid", worker.uid) != null));
        JsonObject application = store.find("applications", "uid", worker.uid);

        // Back to the company account; a new MainActivity is built so it loads as that user.
        Host.loginAs(company);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View messages = openMessages(main, "工作消息");
        ListView list = messages.findViewById(R.id.listView);
        assertTrue(Host.waitUntil(() -> list.getCount() == 1));
        assertTrue(rowText(list, 0).contains(tag) && rowText(list, 0).contains("申请职位：木工" + tag));

        list.performItemClick(row(list, 0), 0, 0);
        MessageDetailsActivity details = (MessageDetailsActivity) Host.open(Host.nextScreen());
        assertTrue(Host.waitUntil(() -> ("木工" + tag).equals(text(details, R.id.tv_job_name))));
        // Opening the message details must leave the application's status at "0".
        assertEquals("0", application.get("status").getAsString());

        // The phone button first shows a confirmation dialog that contains the worker's mobile;
        // confirming it starts an ACTION_DIAL intent with a tel: URI.
        details.findViewById(R.id.btn_phone).performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        assertTrue(texts(call.getWindow().getDecorView()).contains(worker.mobile));
        call.findViewById(R.id.confirm_button).performClick();
        Intent dial = Host.nextScreen();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + worker.mobile, dial.getData().toString());

        // The hire button passes the applicant's uid as worker_id, and the hiring screen it opens
        // labels its submit button 发送.
        details.findViewById(R.id.btn_employed).performClick();
        Intent hire = Host.nextScreen();
        assertEquals(worker.uid, hire.getStringExtra("worker_id"));
        assertEquals("发送", text(Host.open(hire), R.id.btn_submit));
    }

    @Test
    public void approveAndRefuseDismissalRequests() throws Exception {
        JsonObject job = job(project("项目" + tag), "木工" + tag);
        // Both requests are on the same job; -a is created first, so it is the older request.
        JsonObject approved = dismissalRequest(worker(tag + "-a", "1"), job);
        JsonObject refused = dismissalRequest(worker(tag + "-b", "2"), job);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View messages = openMessages(main, "解除申请");
        ListView list = messages.findViewById(R.id.listView);
        assertTrue(Host.waitUntil(() -> list.getCount() == 2));
        // Row 0 is -b, the newer request, so this list is also newest first.
        assertTrue(rowText(list, 0).contains(tag + "-b") && rowText(list, 0).contains("项目：项目" + tag));

        // Approving row 1 (-a) removes it, leaving only -b.
        row(list, 1).findViewById(R.id.tv_apply).performClick();
        assertTrue(Host.waitUntil(() -> list.getCount() == 1));
        assertTrue(rowText(list, 0).contains(tag + "-b"));
        // Refusing the last request empties the list, and the status layout then reports not_data.
        row(list, 0).findViewById(R.id.tv_refused).performClick();
        StatusLayout status = messages.findViewById(R.id.statusLayout);
        assertTrue(Host.waitUntil(() -> status.getStatus() == StatusType.not_data));

        // Approving sets the hire's confirm_status to "4"; refusing puts the hire back to "2" and
        // marks the request "3".
        assertEquals("4", hireOf(approved).get("confirm_status").getAsString());
        assertEquals("2", hireOf(refused).get("confirm_status").getAsString());
        assertEquals("3", refused.get("confirm_status").getAsString());
    }

    @Test
    public void readSystemNotice() throws Exception {
        JsonObject notice = new JsonObject();
        // The notice is written as one record and added to the messages table; create_at is in
        // Unix seconds, like the other seeded records.
        synchronized (store) {
            notice.addProperty("mid", store.nextId("messages"));
            notice.addProperty("uid", company.uid);
            notice.addProperty("kind", "system");
            notice.addProperty("title", "审核通知" + tag);
            notice.addProperty("content", "您的用工单位已通过审核");
            notice.addProperty("create_at", String.valueOf(System.currentTimeMillis() / 1000));
            store.table("messages").add(notice);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = openMessages(main, "通知").findViewById(R.id.listView);
        // The notice page holds only this test's notice, since the message belongs to this
        // company's uid.
        assertTrue(Host.waitUntil(() -> list.getCount() == 1 && rowText(list, 0).contains("审核通知" + tag)));
        list.performItemClick(row(list, 0), 0, 0);
        Activity details = Host.open(Host.nextScreen());
        assertEquals("审核通知" + tag, text(details, R.id.tv_title));
        assertEquals("您的用工单位已通过审核", text(details, R.id.tv_content));
    }

    /** A registered worker (category 木工) with a résumé saved after every other one (first in the pool). */
    private Store.User worker(String name, String sex) throws Exception {
        Store.User worker = Host.newUser(1);
        synchronized (store) {
            worker.username = name;
            // Category "1" matches the cate_id that job() gives every seeded job.
            worker.categorys = Collections.singletonList("1");
            JsonObject resume = new JsonObject();
            resume.addProperty("uid", worker.uid);
            // Example: if now is T seconds, the first worker of a run gets T+100001 and the next
            // T+100002; each résumé is thus strictly newer than every earlier one, even within the
            // same second.
            resume.addProperty("update_at", String.valueOf(System.currentTimeMillis() / 1000 + 100000 + ++lastResume));
            JsonObject info = new JsonObject();
            info.addProperty("sex", sex);
            resume.add("info", info);
            JsonObject intension = new JsonObject();
            intension.addProperty("d_pid", "1");
            intension.addProperty("d_pid_cn", "北京市");
            resume.add("intension", intension);
            // Both arrays start empty; viewResumeAndBookmarkWorker relies on certificate already
            // being present when it appends to it.
            resume.add("experience", new JsonArray());
            resume.add("certificate", new JsonArray());
            store.table("resumes").add(resume);
        }
        return worker;
    }

    private JsonObject project(String name) {
        JsonObject project = new JsonObject();
        synchronized (store) {
            // nextId and add run under the same lock, so the id and the new row are recorded
            // together.
            project.addProperty("p_id", store.nextId("projects"));
            project.addProperty("uid", company.uid);
            project.addProperty("name", name);
            project.addProperty("unit_name", "单位" + tag);
            project.addProperty("starting_status", "2");
            project.addProperty("attence_type", "3");
            store.table("projects").add(project);
        }
        return project;
    }

    private JsonObject job(JsonObject project, String name) {
        JsonObject job = new JsonObject();
        synchronized (store) {
            // The job copies the project's p_id, name and unit_name, so screens can show the
            // project without looking it up.
            job.addProperty("j_id", store.nextId("jobs"));
            job.addProperty("uid", company.uid);
            job.addProperty("p_id", project.get("p_id").getAsString());
            job.addProperty("project_name", project.get("name").getAsString());
            job.addProperty("unit_name", project.get("unit_name").getAsString());
            job.addProperty("name", name);
            job.addProperty("cate_id", "1");
            job.addProperty("salary", "3");
            job.addProperty("type", "1");
            job.addProperty("create_at", String.valueOf(System.currentTimeMillis() / 1000));
            job.addProperty("scale_status", "2");
            store.table("jobs").add(job);
        }
        return job;
    }

    /** A confirmed hire of the worker and the worker's dismissal request for it (what Project.applyFire makes). */
    private JsonObject dismissalRequest(Store.User worker, JsonObject job) {
        JsonObject request = new JsonObject();
        synchronized (store) {
            JsonObject hire = new JsonObject();
            // The hire is seeded with confirm_status "2"; the assertions in
            // approveAndRefuseDismissalRequests start from this value.
            hire.addProperty("hire_id", store.nextId("hires"));
            hire.addProperty("uid", company.uid);
            hire.addProperty("worker_id", worker.uid);
            hire.addProperty("p_id", job.get("p_id").getAsString());
            hire.addProperty("j_id", job.get("j_id").getAsString());
            hire.addProperty("confirm_status", "2");
            store.table("hires").add(hire);
            request.addProperty("id", store.nextId("dismissals"));
            // The request shares these five keys with the hire; hireOf later finds the hire
            // through the shared hire_id.
            for (String key : new String[]{"hire_id", "worker_id", "uid", "p_id", "j_id"}) {
                request.add(key, hire.get(key));
            }
            request.addProperty("confirm_status", "1");
            request.addProperty("status", "1");
            request.addProperty("create_at", String.valueOf(System.currentTimeMillis() / 1000));
            store.table("dismissals").add(request);
        }
        return request;
    }

    private JsonObject hireOf(JsonObject request) {
        // Looks the hire up by the request's hire_id; the result is null if no hire has that id.
        return store.find("hires", "hire_id", request.get("hire_id").getAsString());
    }

    /** Taps the worker's row on the home tab and opens the résumé screen it asks for. */
    private Activity openWorker(MainActivity main, Store.User worker) throws Exception {
        // Only the rows the home list has loaded so far are searched; the match is by uid from the
        // adapter's WorkerList items, not by the text shown.
        ListView list = page(main, HomeFragment.class).findViewById(R.id.listView);
        assertTrue(Host.waitUntil(() -> list.getCount() > 0));
        for (int i = 0; i < list.getCount(); i++) {
            if (worker.uid.equals(((WorkerList) list.getAdapter().getItem(i)).getUid())) {
                list.performItemClick(row(list, i), i, i);
                return Host.open(Host.nextScreen());
            }
        }
        // Reached only when no loaded row has the worker's uid.
        throw new AssertionError("worker not listed: " + worker.username);
    }

    /** The 消息 tab, then one of its pages; answers that page's view. */
    private static View openMessages(MainActivity main, String title) {
        // Switches MainActivity to tab index 2 and returns that tab's view.
        View messages = tab(main, 2);
        // The page is chosen by clicking the tab label whose text equals title.
        findText(find(messages, SlidingTabLayout.class), title).performClick();
        // Waits until the selected page's fragment has a view; the page is then read again and
        // returned.
        Host.waitUntil(() -> visiblePage(messages) != null);
        return visiblePage(messages);
    }

    private static View visiblePage(View messages) {
        android.support.v4.view.ViewPager pager = messages.findViewById(R.id.viewPager);
        // The fragment comes from the pager adapter's getItem at the current position; its view is
        // null until that fragment has been laid out.
        Fragment fragment = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        return fragment.getView();
    }

    private static View page(FragmentActivity activity, Class<? extends Fragment> type) {
        // Returns null when no fragment of the type is found at any depth.
        Fragment fragment = fragment(activity.getSupportFragmentManager(), type);
        return fragment == null ? null : fragment.getView();
    }

    private static Fragment fragment(FragmentManager manager, Class<? extends Fragment> type) {
        // Depth-first: each fragment is tested before its own children, and the first match
        // anywhere is returned, so a fragment nested inside a tab's child manager is still found.
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
            Fragment inner = fragment(fragment.getChildFragmentManager(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** True when a row of the list shows the text. */
    private static boolean listed(ListView list, String text) {
        for (int i = 0; i < list.getCount(); i++) {
            // Plain substring test on each row's joined text; the callers add their own separators
            // to avoid prefix matches.
            if (rowText(list, i).contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** All texts a list row shows, joined. */
    private static String rowText(ListView list, int position) {
        // A position past the end gives an empty string instead of throwing, so a contains check
        // on a missing row simply fails.
        return position < list.getCount() ? texts(row(list, position)) : "";
    }
}
