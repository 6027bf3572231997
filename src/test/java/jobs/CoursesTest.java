/*
 * Drives the worker's course screens end to end under Robolectric, against the backend that setUp
 * starts, with one worker logged in whose pay password is PASSWORD. Each test starts from
 * certificationTab, finds a course list through courses, and reads or taps rows that row builds.
 * openDetails and openPayment chain the details and payment screens. openPayment keeps the payment
 * request in toPay so a test can later hand the payment result back to the details screen. Backend
 * rows a test needs up front, such as paid orders, are written straight into the store by
 * paidOrder while holding the store's lock.
 */
package jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;

import backend.Store;

import com.csm.Component.StatusLayout;
import com.csm.Component.StatusType;
import com.galnelor.R;
import com.galnelor.staff.activity.CertificationDetailsActivity;
import com.galnelor.staff.activity.CertificationOrderActivity;
import com.galnelor.staff.activity.ExercisesActivity;
import com.galnelor.staff.activity.MainActivity;
import com.galnelor.staff.activity.PayCartificationActivity;
import com.galnelor.staff.activity.VideoClassActivity;
import com.galnelor.staff.activity.WebActivity;
import com.galnelor.staff.activity.YuePayActivity;
import com.galnelor.staff.fragment.EnglishCertificationFragment;
import com.galnelor.staff.view.SeekBarView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import fm.jiecao.jcvideoplayer_lib.CustomView.JCVideoPlayerStandard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Views.*;

/** Worker side, from the 认证 tab: browse, save and buy courses, study one, and list my courses (我的 tab). */
@RunWith(RobolectricTestRunner.class)
public class CoursesTest {
    /**
     * Plain pay password: setUp saves it only in Host.encode form, and the wallet test types it
     * into the balance-payment screen.
     */
    private static final String PASSWORD = "123456";

    /**
     * Backend data the tests read and change directly; every direct access in this class sits
     * inside synchronized (store), so it cannot interleave with other code locking the same
     * object.
     */
    private Store store;
    private Store.User worker;
    /**
     * Set by openPayment and read after the payment screen closes, to return its result to the
     * details screen that started it; it stays null until openPayment has run.
     */
    private ShadowActivity.IntentForResult toPay;

    @Before
    public void setUp() throws Exception {
        store = Host.startBackend().store();
        worker = Host.newUser(1);
        // The password is changed under the store's lock, like every other direct change to
        // backend data in this class.
        synchronized (store) {
            worker.password = Host.encode(PASSWORD);
        }
        Host.loginAs(worker);
    }

    @Test
    public void browsesBothKindsOfCoursesAndSavesOne() throws Exception {
        MainActivity main = certificationTab();
        RecyclerView online = courses(main, 0);
        // The online page holds two courses; waitUntil polls because the list only fills after the
        // backend replies.
        assertTrue(Host.waitUntil(() -> online.getAdapter().getItemCount() == 2));
        assertEquals("建筑电工职业认证", text(row(online, 0), R.id.tv_title));
        ((ViewPager) main.findViewById(R.id.viewPager_certfication)).setCurrentItem(1);
        // The pager has just been moved to page 1, so courses(main, 1) picks the second
        // EnglishCertificationFragment, the offline list with one course.
        RecyclerView offline = courses(main, 1);
        assertTrue(Host.waitUntil(() -> offline.getAdapter().getItemCount() == 1));
        assertEquals("国家职业技能鉴定（木工）", text(row(offline, 0), R.id.tv_title));

        // Tapping an unpaid course's row queues the details screen, which nextScreen hands back
        // for opening.
        row(online, 0).performClick();
        Activity details = Host.open(Host.nextScreen());
        assertTrue(details instanceof CertificationDetailsActivity);
        assertTrue(Host.waitUntil(() -> "建筑电工职业认证".equals(text(details.getWindow().getDecorView(), R.id.tv_title))));
        assertTrue(shadowOf((WebView) details.findViewById(R.id.tv_info)).getLastLoadedUrl().startsWith("https://"));
        // The collection toggle is tapped twice, so both the save request (已收藏) and the unsave
        // request (收藏) are exercised.
        details.findViewById(R.id.layout_collection).performClick();
        assertTrue(Host.waitUntil(() -> "已收藏".equals(text(details.getWindow().getDecorView(), R.id.tv_collection))));
        details.findViewById(R.id.layout_collection).performClick();
        assertTrue(Host.waitUntil(() -> "收藏".equals(text(details.getWindow().getDecorView(), R.id.tv_collection))));

        // A course that is gone: its details fail to load, and its buttons do nothing.
        Activity gone = Robolectric.buildActivity(CertificationDetailsActivity.class,
                new Intent().putExtra(CertificationDetailsActivity.EXTRA_QC_ID, "0")).setup().get();
        // Course id "0" has no data, so the status layout ends in network_error; the two taps
        // after it pass only if they throw nothing.
        StatusLayout status = gone.findViewById(R.id.statusLayout);
        assertTrue(Host.waitUntil(() -> status.getStatus() == StatusType.network_error));
        gone.findViewById(R.id.layout_collection).performClick();
        gone.findViewById(R.id.layout_certification).performClick();
    }

    @Test
    public void unpaidPingppPaymentLeavesTheCourseLocked() throws Exception {
        // Position 1 is the course priced ¥128.00; this test never pays for it.
        ActivityController<CertificationDetailsActivity> details = openDetails(certificationTab(), 1);
        PayCartificationActivity pay = openPayment(details);
        assertEquals("¥128.00", text(pay.getWindow().getDecorView(), R.id.tv_price));
        // layout_zfb selects a channel other than the balance, so btn_pay goes through Pingpp
        // instead of YuePayActivity.
        pay.findViewById(R.id.layout_zfb).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        // answerPingpp returns the payment outcome to the screen; the cancel toast and
        // RESULT_CANCELED show the course stayed unpaid.
        answerPingpp(pay);
        assertEquals("用户取消支付", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());

        // With no paid order, the same course row still starts CertificationDetailsActivity rather
        // than the video list.
        row(courses(certificationTab(), 0), 1).performClick();
        Intent next = Host.nextScreen();
        assertEquals(CertificationDetailsActivity.class.getName(), next.getComponent().getClassName());
        // Opening the videos directly with q_id "2" also ends in network_error, so the locked
        // course's lessons stay out of reach.
        ActivityController<VideoClassActivity> videos = Robolectric.buildActivity(VideoClassActivity.class,
                new Intent().putExtra("q_id", "2")).setup();
        StatusLayout status = videos.get().findViewById(R.id.statusLayout);
        assertTrue(Host.waitUntil(() -> status.getStatus() == StatusType.network_error));
    }

    @Test
    public void paysFromTheSeededWalletAndUnlocksTheVideos() throws Exception {
        // The wallet starts at 5000, below the 9900 charged for course 0, so the first attempt
        // must fail with 余额不足.
        JsonObject wallet = Host.wallet(worker, 5000);
        ActivityController<CertificationDetailsActivity> details = openDetails(certificationTab(), 0);
        PayCartificationActivity pay = openPayment(details);
        // With no channel chosen, btn_pay takes the balance path and starts YuePayActivity for a
        // result.
        pay.findViewById(R.id.btn_pay).performClick();
        ShadowActivity.IntentForResult toYue = shadowOf(pay).getNextStartedActivityForResult();
        YuePayActivity yue = Robolectric.buildActivity(YuePayActivity.class, toYue.intent).setup().get();
        EditText password = yue.findViewById(R.id.editText);
        password.setText(PASSWORD);
        // IME_ACTION_DONE on the password field submits the balance payment.
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(Host.waitUntil(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast())));

        // Raising the balance in place lets the same YuePayActivity retry; 20000 − 9900 leaves the
        // 10100 checked at the end.
        synchronized (store) {
            wallet.addProperty("balance", 20000);
        }
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(Host.waitUntil(yue::isFinishing));
        // Results are passed back by hand: first YuePayActivity's code to the pay screen, then the
        // pay screen's code and intent to the details screen through toPay.
        shadowOf(pay).receiveResult(toYue.intent, shadowOf(yue).getResultCode(), null);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        shadowOf(details.get()).receiveResult(toPay.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        Dialog success = ShadowDialog.getLatestDialog();
        assertEquals("支付成功", text(success.getWindow().getDecorView(), R.id.tv_status));
        // Closing the success dialog is expected to open the bought course's video list.
        success.findViewById(R.id.cancel_button).performClick();

        Intent toVideos = Host.nextScreen();
        assertEquals(VideoClassActivity.class.getName(), toVideos.getComponent().getClassName());
        Activity videos = Host.open(toVideos);
        AdapterView<?> index = videos.findViewById(R.id.gridView);
        // The grid's adapter is null until the videos load; course 1 has four videos.
        assertTrue(Host.waitUntil(() -> index.getAdapter() != null && index.getAdapter().getCount() == 4));
        synchronized (store) {
            assertEquals(10100, wallet.get("balance").getAsInt());
        }
    }

    @Test
    public void studiesABoughtCourse() throws Exception {
        // Seeds a paid order for course 1, so its row opens the videos instead of the details.
        JsonObject order = paidOrder("1");
        row(courses(certificationTab(), 0), 0).performClick();
        Activity videos = Host.open(Host.nextScreen());
        assertTrue(videos instanceof VideoClassActivity);
        AdapterView<?> index = videos.findViewById(R.id.gridView);
        assertTrue(Host.waitUntil(() -> index.getAdapter() != null && index.getAdapter().getCount() == 4));
        // Position 2 is the third video, so the player must load course-1-3.mp4 and the backend
        // must record qv_id "13" on the order.
        index.performItemClick(index.getAdapter().getView(2, null, (ViewGroup) index), 2, 2);
        JCVideoPlayerStandard player = videos.findViewById(R.id.videoPlayer);
        assertTrue(player.getUrl().endsWith("/files/course-1-3.mp4"));
        // The watch record is written onto the seeded order object itself, so it is read under the
        // store's lock.
        assertTrue(Host.waitUntil(() -> {
            synchronized (store) {
                return order.has("record") && "13".equals(order.getAsJsonObject("record").get("qv_id").getAsString());
            }
        }));

        // layout_lxt opens the exercises, whose title counts question 1 of 2.
        videos.findViewById(R.id.layout_lxt).performClick();
        Activity exercises = Host.open(Host.nextScreen());
        assertTrue(exercises instanceof ExercisesActivity);
        assertTrue(Host.waitUntil(() -> "练习题(1/2)".equals(text(exercises.getWindow().getDecorView(), R.id.tv_title))));
        assertEquals("我国民用低压交流电的电压是多少？", text(exercises.getWindow().getDecorView(), R.id.tv_content));

        // layout_xxks starts WebActivity with the exam page URL; it must carry the worker's uid
        // and end with the course's qc_id=1.
        videos.findViewById(R.id.layout_xxks).performClick();
        Intent exam = Host.nextScreen();
        assertEquals(WebActivity.class.getName(), exam.getComponent().getClassName());
        assertTrue(exam.getStringExtra(WebActivity.EXTRA_URL).startsWith("http://test.jobapp.example/html/exam.html?uid=" + worker.uid));
        assertTrue(exam.getStringExtra(WebActivity.EXTRA_URL).endsWith("&qc_id=1"));
    }

    @Test
    public void listsMyCoursesWithTheirProgress() throws Exception {
        // Marks two of the course's four videos (ids 11 and 12) as watched, so the row's progress
        // should read 50.
        JsonObject order = paidOrder("1");
        synchronized (store) {
            JsonArray watched = new JsonArray();
            watched.add("11");
            watched.add("12");
            order.add("watched", watched);
        }
        Activity mine = Host.open(clickInMyTab(MainActivity.class, R.id.layout_certification));
        assertTrue(mine instanceof CertificationOrderActivity);
        RecyclerView list = mine.findViewById(R.id.gridView);
        assertTrue(Host.waitUntil(() -> list.getAdapter().getItemCount() == 1));
        View row = row(list, 0);
        assertEquals("建筑电工职业认证", text(row, R.id.tv_title));
        // SeekBarView keeps progress in a private field, read through reflection; renaming that
        // field makes getDeclaredField throw NoSuchFieldException.
        Field progress = SeekBarView.class.getDeclaredField("progress");
        progress.setAccessible(true);
        assertEquals(50, progress.getInt(row.findViewById(R.id.seekBar)));
    }

    /** The staff MainActivity on its 认证 tab. */
    private MainActivity certificationTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab index 3 is the 认证 tab.
        tab(main, 3);
        return main;
    }

    /** The course list of the 认证 tab's page (0 online, 1 offline), once it has loaded. */
    private static RecyclerView courses(MainActivity main, int page) {
        // Walks every top-level fragment's child fragments in manager order and counts the
        // EnglishCertificationFragment instances. The post-increment compares before counting, so
        // page 0 matches the first one found and page 1 the second.
        int seen = 0;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                if (child instanceof EnglishCertificationFragment && seen++ == page) {
                    RecyclerView list = child.getView().findViewById(R.id.gridView);
                    // Waits for at least one row but returns the list whatever the wait's outcome,
                    // so callers that need an exact count wait again.
                    Host.waitUntil(() -> list.getAdapter().getItemCount() > 0);
                    return list;
                }
            }
        }
        // Reached when fewer than page + 1 course pages exist.
        throw new AssertionError("no course page " + page);
    }

    /** Opens the details of the online course at the position, as its row does. */
    private ActivityController<CertificationDetailsActivity> openDetails(MainActivity main, int position) {
        row(courses(main, 0), position).performClick();
        // Builds the screen from the intent the row's click queued and keeps the controller, so a
        // later step can deliver results to the same instance.
        ActivityController<CertificationDetailsActivity> details = Robolectric.buildActivity(CertificationDetailsActivity.class,
                Host.nextScreen()).setup();
        // A non-empty title shows that the course details have arrived.
        assertTrue(Host.waitUntil(() -> !text(details.get().getWindow().getDecorView(), R.id.tv_title).isEmpty()));
        return details;
    }

    /** Taps 立即认证 on the details and opens the payment screen it starts with the new order. */
    private PayCartificationActivity openPayment(ActivityController<CertificationDetailsActivity> details) {
        details.get().findViewById(R.id.layout_certification).performClick();
        // next returns the request the tap started for a result, checked as
        // PayCartificationActivity; toPay keeps it for the result hand-back.
        toPay = next(details.get(), PayCartificationActivity.class);
        return Robolectric.buildActivity(PayCartificationActivity.class, toPay.intent).setup().get();
    }

    /** A paid order of the course, as Pay.yuePay leaves it. */
    private JsonObject paidOrder(String qcId) {
        synchronized (store) {
            JsonObject order = new JsonObject();
            // so_id comes from the store's orders counter and code is built from it, so each
            // seeded order gets a distinct code.
            order.addProperty("so_id", store.nextId("orders"));
            order.addProperty("code", "QCTEST" + order.get("so_id").getAsString());
            order.addProperty("uid", worker.uid);
            // Type "1" is a course order and status "2" a paid one; amont 9900 matches the sum the
            // wallet test sees deducted for course 0.
            order.addProperty("type", "1");
            order.addProperty("status", "2");
            order.addProperty("amont", 9900);
            order.addProperty("num", 1);
            order.addProperty("qc_id", qcId);
            // Times are Unix seconds held as strings, hence the division of milliseconds by 1000.
            order.addProperty("create_at", String.valueOf(System.currentTimeMillis() / 1000));
            order.addProperty("pay_at", String.valueOf(System.currentTimeMillis() / 1000));
            store.table("orders").add(order);
            return order;
        }
    }

    /** The row view at the position, bound as the list binds it. */
    private static View row(RecyclerView list, int position) {
        // Creates a fresh holder of view type 0 and binds it outside the list, so every call
        // returns a new view with the adapter's current data, and clicks on it run the listeners
        // that binding set.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }
}
