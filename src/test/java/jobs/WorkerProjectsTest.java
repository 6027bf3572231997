/*
 * Robolectric tests that drive the staff app's worker screens against a backend started in the
 * same process. Each test seeds rows into the backend's store, opens a screen from a MainActivity
 * tab, taps views, and polls with Host.waitUntil until the expected texts appear; some then count
 * rows in the store's tables. setUp gives every test a fresh company, a fresh logged-in worker,
 * and a project and shift line tagged with a unique name. Edits to rows the backend already holds
 * are made while holding the store's monitor. tearDown clears the location property that the
 * check-in test sets.
 */
package jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import backend.Store;

import com.galnelor.R;
import com.galnelor.staff.activity.AttenceActivity;
import com.galnelor.staff.activity.AttenceTotalActivity;
import com.galnelor.staff.activity.MainActivity;
import com.galnelor.staff.activity.MyMissionDetailsActivity;
import com.galnelor.staff.activity.MyProjectDetailsActivity;
import com.galnelor.staff.activity.MySalaryActivity;
import com.galnelor.staff.activity.RealNameActivity;
import com.galnelor.staff.view.CalendarDayView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static start.Host.id;
import static start.Host.seed;
import static start.Views.*;

/** Worker side: my projects, check-in by location, attendance by month, missions, wages. */
@RunWith(RobolectricTestRunner.class)
public class WorkerProjectsTest {
    /** The line's clock-in point (天安门广场) and two positions: about 60 m and about 5 km away. */
    private static final String INSIDE = "39.9060,116.3976";
    private static final String OUTSIDE = "39.9500,116.3976";
    /**
     * This is static so the counter keeps rising across the separate test instances JUnit creates,
     * which gives each test its own suffix.
     */
    private static int lastTag;
    private Store store;
    private Store.User company;
    private Store.User worker;
    private String tag;
    private JsonObject project;
    private JsonObject line;

    @Before
    public void setUp() throws Exception {
        store = Host.startBackend().store();
        company = Host.newUser(2);
        worker = Host.newUser(1);
        // Logging in as the worker makes every screen opened afterwards act for the worker rather
        // than the company.
        Host.loginAs(worker);
        // The millisecond remainder plus the counter keeps project names distinct between tests
        // sharing one store. For example, time ending in 12345 in the third test gives 项目12345w3.
        // Asserts match rows on this tag.
        tag = "项目" + System.currentTimeMillis() % 100000 + "w" + ++lastTag;
        project = seed("projects", "p_id", "uid", company.uid, "name", tag, "unit_name", "单位" + tag,
                "starting_status", "2", "attence_type", "1");
        // The shift runs from 00:00 to 23:59 by default, with a clock-in point and a 500 range.
        // The check-in test edits working_hours on this same object to switch between an on-time
        // and a late check-in.
        line = seed("lines", "l_id", "uid", company.uid, "p_id", id(project, "p_id"), "title", "行政班",
                "working_hours", "00:00", "off_working_hours", "23:59", "address", "北京市东城区东长安街",
                "attence_lat", "39.9055", "attence_lng", "116.3976", "check_range", "500");
    }

    @After
    public void tearDown() {
        System.clearProperty("location");
    }

    @Test
    public void acceptHireAndAskToLeave() throws Exception {
        hire("1");
        Activity projects = Host.open(clickInMyTab(MainActivity.class, R.id.layout_project));
        ListView list = projects.findViewById(R.id.listView);
        // The row's joined texts begin with job name, state and project name. Status "1" passed to
        // hire is expected to show as 等待加入.
        assertTrue(Host.waitUntil(() -> list.getCount() == 1 && texts(row(list, 0)).startsWith("木工|等待加入|" + tag + "|")));
        list.performItemClick(row(list, 0), 0, 0);
        MyProjectDetailsActivity details = (MyProjectDetailsActivity) Host.open(Host.nextScreen());
        assertTrue(Host.waitUntil(() -> "等待加入".equals(text(details, R.id.tv_project_state))));

        details.findViewById(R.id.btn_allow).performClick();
        assertTrue(Host.waitUntil(() -> "已确认".equals(text(details, R.id.tv_project_state))));
        assertEquals(View.VISIBLE, details.findViewById(R.id.btn_departure).getVisibility());
        details.findViewById(R.id.btn_departure).performClick();
        // The first departure tap is expected to open a popup whose message says the request was
        // submitted.
        assertTrue(Host.waitUntil(() -> latestPopup() != null
                && "申请已提交，请等待审核".equals(text(latestPopup(), R.id.tv_message))));
        // A second tap must only raise a toast. The count below shows the store still holds
        // exactly one dismissal row for this worker.
        details.findViewById(R.id.btn_departure).performClick();
        assertTrue(Host.waitUntil(() -> "已经发起，用户还未确认".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, store.table("dismissals").stream().filter(r -> worker.uid.equals(id(r, "worker_id"))).count());
    }

    @Test
    public void checkInInsideAndOutsideTheRange() throws Exception {
        JsonObject hire = hire("2");
        synchronized (store) {
            // A start of 23:59 puts the current time before the shift begins, so the screen offers
            // an on-time check-in (上班打卡) instead of a late one.
            line.addProperty("working_hours", "23:59");
        }
        System.setProperty("location", INSIDE);
        AttenceActivity attence = (AttenceActivity) Host.open(clickInHomeTab(R.id.tv_signin));
        assertTrue(Host.waitUntil(() -> "上班打卡".equals(text(attence, R.id.tv_attence))));
        assertEquals(tag, text(attence, R.id.tv_title));

        System.setProperty("location", OUTSIDE);
        // The property changes while the screen stays open, so the wait expects the screen to pick
        // up the new position by itself and show that check-in is impossible.
        assertTrue(Host.waitUntil(() -> "无法打卡".equals(text(attence, R.id.tv_attence))));
        assertFalse(attence.findViewById(R.id.layout_attence).isEnabled());
        attence.findViewById(R.id.tv_location_rang).performClick();
        Activity map = Host.open(Host.nextScreen());
        assertEquals("北京市东城区东长安街", text(map, R.id.tv_location));
        attence.findViewById(R.id.layout_attence).performClick();
        assertTrue(Host.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("打卡失败，请重试！")));
        // The failed attempt outside the range must leave no attendance row for this hire.
        assertEquals(0, checkIns(hire));

        synchronized (store) {
            // A start of 00:00 makes any current time late. The end of 23:59 makes a clock-out now
            // early, hence 迟到 for clock-in and 早退 for clock-out below.
            line.addProperty("working_hours", "00:00");
        }
        System.setProperty("location", INSIDE);
        AttenceActivity late = (AttenceActivity) Host.open(clickInHomeTab(R.id.tv_signin));
        assertTrue(Host.waitUntil(() -> "迟到打卡".equals(text(late, R.id.tv_attence))));
        late.findViewById(R.id.layout_attence).performClick();
        assertTrue(Host.waitUntil(() -> "下班打卡".equals(text(late, R.id.tv_attence))));
        assertEquals("迟到", text(late, R.id.btn_start_status));
        late.findViewById(R.id.layout_attence).performClick();
        assertTrue(Host.waitUntil(() -> "更新打卡".equals(text(late, R.id.tv_attence))));
        assertEquals("早退", text(late, R.id.btn_end_status));
        // One row each for the late clock-in and the early clock-out.
        assertEquals(2, checkIns(hire));
    }

    @Test
    public void attendanceOfTheMonth() throws Exception {
        JsonObject hire = hire("2");
        LocalDate today = LocalDate.now();
        // This picks a different day in the same month: the 1st, or the 2nd when today is the 1st.
        // Today the 15th gives the 1st.
        LocalDate other = today.withDayOfMonth(today.getDayOfMonth() == 1 ? 2 : 1);
        checkIn(hire, other, "1", "2");
        checkIn(hire, other, "2", "1");
        // Today gets only an on-duty row, so the screen opens on the off-duty check-in and today's
        // calendar cell lacks a clock-out time.
        checkIn(hire, today, "1", "1");
        Activity attence = Host.open(clickInHomeTab(R.id.tv_signin));
        assertTrue(Host.waitUntil(() -> "下班打卡".equals(text(attence, R.id.tv_attence))));
        attence.findViewById(R.id.btn_total).performClick();
        Intent next = Host.nextScreen();
        assertEquals(AttenceTotalActivity.class.getName(), next.getComponent().getClassName());
        Activity total = Host.open(next);
        // The counts follow the seeded rows. The two distinct dates give 2天, and the single
        // on-duty row with status "2" on the other day is the one late day.
        assertTrue(Host.waitUntil(() -> "2天".equals(text(total, R.id.tv_total_day))));
        assertEquals("1天", text(total, R.id.tv_late_day));
        assertEquals("0天", text(total, R.id.tv_leave_day));
        assertEquals("正常", text(total, R.id.btn_start_status));

        View marker = dayCell(total.findViewById(R.id.calendar_view), String.valueOf(other.getDayOfMonth())).findViewById(R.id.maker);
        assertEquals(View.VISIBLE, marker.getVisibility());
        assertFalse(marker.isEnabled());

        // A day with both times, then today with only the clock-in: today shows no clock-out.
        dayCell(total.findViewById(R.id.calendar_view), String.valueOf(other.getDayOfMonth())).performClick();
        assertTrue(Host.waitUntil(() -> !"未打卡".equals(text(total, R.id.tv_end_time))));
        // Today's cell is labelled 今 rather than its number, so dayCell must be given that text.
        dayCell(total.findViewById(R.id.calendar_view), "今").performClick();
        assertTrue(Host.waitUntil(() -> "未打卡".equals(text(total, R.id.tv_end_time))));
    }

    @Test
    public void tickMissionItems() throws Exception {
        hire("2");
        JsonArray items = new JsonArray();
        for (String title : new String[]{"搬砖", "砌墙"}) {
            // nextId also reads the store, so each id is taken under the same lock as the other
            // direct store edits.
            synchronized (store) {
                JsonObject item = new JsonObject();
                item.addProperty("m_id", store.nextId("checkitems"));
                item.addProperty("title", title);
                item.addProperty("finish_status", "1");
                items.add(item);
            }
        }
        // end_time is in epoch seconds, one day (86400 s) after now.
        JsonObject mission = seed("missions", "mission_id", "uid", company.uid, "p_id", id(project, "p_id"),
                "project_name", tag, "title", "任务" + tag, "end_time", System.currentTimeMillis() / 1000 + 86400,
                "to_uid", worker.uid, "to_username", worker.username, "finish_status", "1");
        synchronized (store) {
            // The items are attached to the mission after seeding, under the lock, because the
            // seed call is given only flat fields.
            mission.add("checkItems", items);
        }
        Activity missions = Host.open(clickInMyTab(MainActivity.class, R.id.layout_mission));
        ListView list = missions.findViewById(R.id.listView);
        assertTrue(Host.waitUntil(() -> list.getCount() == 1 && texts(row(list, 0)).contains("任务" + tag + "|未完成|")));
        list.performItemClick(row(list, 0), 0, 0);
        MyMissionDetailsActivity details = (MyMissionDetailsActivity) Host.open(Host.nextScreen());
        // On the worker's side the add button stays invisible.
        assertEquals(View.INVISIBLE, details.findViewById(R.id.image_add).getVisibility());
        ListView checkItems = details.findViewById(R.id.listView);
        for (int i = 0; i < 2; i++) {
            checkItems.performItemClick(row(checkItems, i), i, i);
            // Each item tap opens a confirm dialog, and the item counts as ticked only after its
            // confirm button is pressed.
            ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
            // This is an effectively final copy of i, so the lambda below can capture it.
            int position = i;
            assertTrue(Host.waitUntil(() -> row(checkItems, position).findViewById(R.id.checkBox).isSelected()));
        }

        Activity again = Host.open(clickInMyTab(MainActivity.class, R.id.layout_mission));
        ListView list2 = again.findViewById(R.id.listView);
        // Once both items are ticked, reopening the list must show the mission as 已完成.
        assertTrue(Host.waitUntil(() -> list2.getCount() == 1 && texts(row(list2, 0)).contains("|已完成|")));
    }

    @Test
    public void wagesByMonthNeedRealName() throws Exception {
        JsonObject hire = hire("2");
        Activity salary = Host.open(clickInMyTab(MainActivity.class, R.id.layout_salary));
        // Before real-name verification, opening wages shows a dialog whose confirm leads to
        // RealNameActivity.
        assertTrue(Host.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertEquals(RealNameActivity.class.getName(), Host.nextScreen().getComponent().getClassName());

        synchronized (store) {
            // The flag is set on the user object directly, so the next visit to wages passes the
            // check.
            worker.is_auth = 2;
        }
        checkIn(hire, LocalDate.now(), "1", "1");
        // This confirm row for the current month (for example 202405) carries a metering of 20.
        seed("attendance", "a_id", "kind", "confirm", "uid", company.uid,
                "hire_id", id(hire, "hire_id"), "worker_id", worker.uid, "p_id", id(project, "p_id"),
                "month", LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMM")), "metering", "20");
        MySalaryActivity wages = (MySalaryActivity) Host.open(clickInMyTab(MainActivity.class, R.id.layout_salary));
        ViewGroup rows = wages.findViewById(R.id.layout);
        assertTrue(Host.waitUntil(() -> rows.getChildCount() == 1));
        // Worked numbers: salary 15000 appears as ¥150.00 per 天, and 20 × 150.00 gives ¥3,000.00.
        // The 1 matches the single check-in seeded above.
        assertEquals("20|¥150.00元/天|1|¥3,000.00|", values(rows.getChildAt(0)));
    }

    /** A hire of the worker into the project's job 木工, made by the company (as Project.Hire stores it). */
    private JsonObject hire(String status) {
        // Every hire needs a job row; this one is named 木工, which the project list shows first.
        JsonObject job = seed("jobs", "j_id", "uid", company.uid, "p_id", id(project, "p_id"), "project_name", tag,
                "name", "木工", "cate_id", "1", "cate_name", "木工", "scale_status", "2");
        // The hire links worker, project, job and the line from setUp. The others pass
        // confirm_status "2" to get an already-confirmed hire.
        return seed("hires", "hire_id", "uid", company.uid, "worker_id", worker.uid, "p_id", id(project, "p_id"),
                "j_id", id(job, "j_id"), "l_id", id(line, "l_id"), "salary", 15000, "type", "1", "unit", "天",
                "confirm_status", status, "is_read", "0");
    }

    /** A check-in of the hire on the day (turn "1" on duty / "2" off duty), as Attence.checkIn stores it. */
    private void checkIn(JsonObject hire, LocalDate day, String turn, String status) {
        // check_at is 09:00 local time on that day, in epoch seconds. The date string is ISO, such
        // as 2024-05-01.
        seed("attendance", "a_id", "kind", "checkin", "uid", worker.uid, "hire_id", id(hire, "hire_id"),
                "p_id", id(project, "p_id"), "l_id", id(line, "l_id"), "date", day.toString(), "turn", turn,
                "check_at", String.valueOf(day.atTime(9, 0).atZone(java.time.ZoneId.systemDefault()).toEpochSecond()),
                "status", status);
    }

    private long checkIns(JsonObject hire) {
        // This counts every attendance row carrying this hire's id, whatever its kind.
        return store.table("attendance").stream().filter(r -> id(hire, "hire_id").equals(id(r, "hire_id"))).count();
    }

    /** Opens the staff MainActivity on its home tab, taps the view and answers the screen it asks for. */
    private Intent clickInHomeTab(int id) {
        // A new MainActivity is built on every call, and tab index 0 is the home tab. The tapped
        // view is expected to ask for the next screen, which is returned for the caller to open.
        tab(Robolectric.buildActivity(MainActivity.class).setup().get(), 0).findViewById(id).performClick();
        return Host.nextScreen();
    }

    /** The calendar cell of the current month showing the day number. */
    private static View dayCell(View calendar, String day) {
        // The first cell whose date text equals the label wins. No match fails the test with an
        // AssertionError.
        for (View cell : cells(calendar)) {
            if (day.equals(((TextView) cell.findViewById(R.id.date)).getText().toString())) {
                return cell;
            }
        }
        throw new AssertionError("no day " + day);
    }

    private static java.util.List<View> cells(View view) {
        java.util.List<View> cells = new java.util.ArrayList<>();
        // A CalendarDayView is collected even when hidden. Only visible groups are searched, so
        // cells inside hidden pages of the calendar are skipped.
        if (view instanceof CalendarDayView) {
            cells.add(view);
        } else if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                cells.addAll(cells(((ViewGroup) view).getChildAt(i)));
            }
        }
        return cells;
    }

    /** The value column of a salary table (the second text of each row). */
    private static String values(View table) {
        // Each row of tabLayout is a group whose child at index 1 is the value text. The texts are
        // joined with a trailing '|' after each one.
        ViewGroup rows = table.findViewById(R.id.tabLayout);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            text.append(((TextView) ((ViewGroup) rows.getChildAt(i)).getChildAt(1)).getText()).append('|');
        }
        return text.toString();
    }
}
