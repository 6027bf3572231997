/*
 * Checks company-side flows under Robolectric by seeding backend tables directly with Host.seed
 * and driving the company's screens. It then asserts on both what the screens show and the same
 * JsonObject rows, which the backend changes in place. setUp creates a company and a worker, logs
 * the company in, and renames the worker with a tag unique to the test so rows can be found by
 * text. The private helpers seed a project, a job with a hire of the worker, and a check-in, each
 * linked to the one before by its id fields.
 */
package jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import backend.Store;

import com.csm.Component.StatusLayout;
import com.csm.Component.StatusType;
import com.elberix.company.activity.MainActivity;
import com.galnelor.R;
import com.galnelor.staff.activity.MyMissionsActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static start.Host.id;
import static start.Host.seed;
import static start.Views.*;

/** Company side: missions, hired workers and dismissal, attendance confirmation. */
@RunWith(RobolectricTestRunner.class)
public class CompanyStaffTest {
    /**
     * Counts tags across tests in this JVM, so two tests in the same millisecond still get
     * different tags.
     */
    private static int lastTag;
    private Store store;
    private Store.User company;
    private Store.User worker;
    private String tag;

    @Before
    public void setUp() throws Exception {
        store = Host.startBackend().store();
        company = Host.newUser(2);
        worker = Host.newUser(1);
        Host.loginAs(company);
        // For example, at a clock ending in 1234567 ms the first test gets the tag 员工34567c1.
        tag = "员工" + System.currentTimeMillis() % 100000 + "c" + ++lastTag;
        // Changed under the store's lock, as every change to shared store objects in these tests
        // is.
        synchronized (store) {
            worker.username = tag;
        }
    }

    @Test
    public void assignMissionAndSeeItTicked() throws Exception {
        // Seeds the project and the worker's hire, so pickWorker finds exactly one worker.
        hire(project("项目" + tag), "2");
        MainActivity main = open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        tab(main, 1).findViewById(R.id.image_add).performClick();
        // The add button opens a popup; its task row starts the mission creation screen.
        latestPopup().findViewById(R.id.layout_task).performClick();
        Activity create = open(Host.nextScreen());
        create.findViewById(R.id.tv_project).performClick();
        pick("项目" + tag);
        pickWorker(create);
        ((EditText) create.findViewById(R.id.edit_title)).setText("任务" + tag);
        create.findViewById(R.id.tv_time).performClick();
        nextYearAndConfirm();
        // Adds one check item through the text dialog, which the worker ticks later.
        create.findViewById(R.id.layout_add_task).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.content_text)).setText("搬砖");
        input.findViewById(R.id.confirm_button).performClick();
        create.findViewById(R.id.btn_submit).performClick();
        // Success is reported in a dialog, so its whole view tree is searched for the text.
        assertTrue(Host.waitUntil(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("发布成功！")));

        // The same run now acts as the worker to see and complete the mission.
        Host.loginAs(worker);
        Activity mine = open(new Intent(RuntimeEnvironment.getApplication(), MyMissionsActivity.class));
        ListView missions = mine.findViewById(R.id.listView);
        // The row shows the mission title followed by its unfinished status.
        assertTrue(Host.waitUntil(() -> missions.getCount() == 1 && texts(row(missions, 0)).contains("任务" + tag + "|未完成|")));
        missions.performItemClick(row(missions, 0), 0, 0);
        ListView items = open(Host.nextScreen()).findViewById(R.id.listView);
        items.performItemClick(row(items, 0), 0, 0);
        // Ticking a check item asks for confirmation first; the row's checkbox shows the tick once
        // the backend has accepted it.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertTrue(Host.waitUntil(() -> row(items, 0).findViewById(R.id.checkBox).isSelected()));
        Host.settle();

        Host.loginAs(company);
        ListView history = historyOf(open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)), "项目" + tag)
                .findViewById(R.id.listView);
        // Back as the company, the project's history shows the mission as finished.
        assertTrue(Host.waitUntil(() -> history.getCount() == 1 && texts(row(history, 0)).contains("任务" + tag + "|已完成|")));
    }

    @Test
    public void addMissionsToProjectAndEditOne() throws Exception {
        JsonObject older = project("甲项目" + tag);
        JsonObject newer = project("乙项目" + tag);
        hire(older, "2");
        hire(newer, "2");
        JsonObject item = new JsonObject();
        // A check item with its own id from the store, marked with finish_status 1.
        item.addProperty("m_id", store.nextId("checkitems"));
        item.addProperty("title", "搬砖");
        item.addProperty("finish_status", "1");
        JsonObject mission = seed("missions", "mission_id", "uid", company.uid, "p_id", id(older, "p_id"),
                "project_name", id(older, "name"), "title", "旧任务", "end_time", System.currentTimeMillis() / 1000 + 3600,
                "to_uid", worker.uid, "to_username", tag, "finish_status", "1");
        synchronized (store) {
            // The array is attached under the store lock because the seeded row is already shared
            // with the backend.
            mission.add("checkItems", new JsonArray());
            mission.getAsJsonArray("checkItems").add(item);
        }
        Activity history = historyOf(open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)), "甲项目" + tag);
        ListView list = history.findViewById(R.id.listView);
        assertTrue(Host.waitUntil(() -> list.getCount() == 1));

        history.findViewById(R.id.image_add).performClick();
        Intent toCreate = Host.nextScreen();
        Activity create = open(toCreate);
        View submit = create.findViewById(R.id.btn_submit);
        fillProjectMission(create, "新任务一");
        submit.performClick();
        assertTrue(Host.waitUntil(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("发布成功！")));
        // Cancel on the success dialog keeps the creation screen open for another mission: the
        // worker row stays visible and submit stays disabled until the form is filled again.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick();
        assertEquals(View.VISIBLE, create.findViewById(R.id.layout_workers).getVisibility());
        assertFalse(submit.isEnabled());
        fillProjectMission(create, "新任务二");
        assertTrue(submit.isEnabled());
        submit.performClick();
        assertTrue(Host.waitUntil(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("发布成功！")));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        // Confirm closes the screen; returning its result makes the history list reload, now with
        // the seeded mission and the two new ones.
        returnResult(history, toCreate, create);
        assertTrue(Host.waitUntil(() -> list.getCount() == 3));

        // Row 2, the last of three, is the seeded mission, as the checks on mission below confirm.
        list.performItemClick(row(list, 2), 2, 2);
        Activity details = open(Host.nextScreen());
        details.findViewById(R.id.image_add).performClick();
        Activity modify = open(Host.nextScreen());
        modify.findViewById(R.id.tv_project).performClick();
        pick("乙项目" + tag);
        ((EditText) modify.findViewById(R.id.edit_title)).setText("改过的任务");
        modify.findViewById(R.id.btn_submit).performClick();
        assertTrue(Host.waitUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast())));
        // Editing changes the existing row rather than adding one, so the company still has three
        // missions.
        assertEquals(3, store.table("missions").stream().filter(m -> company.uid.equals(id(m, "uid"))).count());
        assertEquals("改过的任务", id(mission, "title"));
        assertEquals(id(newer, "p_id"), id(mission, "p_id"));
        // The edit keeps the check items it did not touch.
        assertEquals("搬砖", id(mission.getAsJsonArray("checkItems").get(0).getAsJsonObject(), "title"));
    }

    @Test
    public void followAndDismissHiredWorker() throws Exception {
        JsonObject project = project("项目" + tag);
        JsonObject hire = hire(project, "2");
        // A check-in with status 2, which the details screen counts as late.
        checkIn(hire, "2");
        seed("missions", "mission_id", "uid", company.uid, "p_id", id(project, "p_id"), "project_name", id(project, "name"),
                "title", "任务" + tag, "end_time", System.currentTimeMillis() / 1000 + 3600, "to_uid", worker.uid,
                "to_username", tag, "finish_status", "1").add("checkItems", new JsonArray());
        // A ledger entry for the worker, found later in the salary list by its serial number.
        seed("unitledger", "tid", "uid", company.uid, "type", "1", "amount", 300000, "sn_num", "SN" + tag,
                "finish_at", String.valueOf(System.currentTimeMillis() / 1000), "worker_id", worker.uid, "worker_name", tag,
                "p_id", id(project, "p_id"));
        Activity staff = open(clickInMyTab(MainActivity.class, R.id.layout_worker));
        ListView list = staff.findViewById(R.id.listView);
        assertTrue(Host.waitUntil(() -> list.getCount() == 1 && texts(row(list, 0)).contains(tag)));
        StatusLayout status = staff.findViewById(R.id.statusLayout);
        // Filter row 3 finds no workers and row 2 finds this one again; both answers arrive
        // asynchronously.
        filter(staff, 3);
        assertTrue(Host.waitUntil(() -> status.getStatus() == StatusType.not_data));
        filter(staff, 2);
        assertTrue(Host.waitUntil(() -> status.getStatus() == StatusType.successed));

        list.performItemClick(row(list, 0), 0, 0);
        Intent toDetails = Host.nextScreen();
        Activity details = open(toDetails);
        // Today's single late check-in shows as one day worked and one day late.
        assertTrue(Host.waitUntil(() -> "1天".equals(text(details, R.id.tv_total_day))));
        assertEquals("1天", text(details, R.id.tv_late_day));
        assertEquals("迟到", text(details, R.id.btn_start_status));
        details.findViewById(R.id.layout_mission).performClick();
        Activity missions = open(Host.nextScreen());
        assertEquals("任务完成记录", text(missions, R.id.tv_title));
        ListView missionList = missions.findViewById(R.id.listView);
        assertTrue(Host.waitUntil(() -> missionList.getCount() == 1 && texts(row(missionList, 0)).contains("任务" + tag)));
        details.findViewById(R.id.layout_salary).performClick();
        ListView tallies = open(Host.nextScreen()).findViewById(R.id.listView);
        assertTrue(Host.waitUntil(() -> tallies.getCount() == 1 && texts(row(tallies, 0)).contains("SN" + tag)));

        details.findViewById(R.id.layout_firing).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertTrue(Host.waitUntil(() -> "已解聘".equals(text(details, R.id.tv_status))));
        // Dismissal is recorded on the seeded hire as confirm_status 4.
        assertEquals("4", id(hire, "confirm_status"));
        // Reopening details from the earlier intent and dismissing again is refused with a toast,
        // because the first dismissal still waits for the worker.
        Activity stale = open(toDetails);
        stale.findViewById(R.id.layout_firing).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertTrue(Host.waitUntil(() -> "已经发起，用户还未确认".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void confirmWorkedDays() throws Exception {
        JsonObject hire = hire(project("项目" + tag), "2");
        checkIn(hire, "2");
        Activity attendance = open(clickInMyTab(MainActivity.class, R.id.layout_kqlr));
        attendance.findViewById(R.id.tv_time).performClick();
        ListView months = latestPopup().findViewById(R.id.listView);
        int month = LocalDate.now().getMonthValue();
        // Row index equals the month number, so in March row 3 is clicked.
        months.performItemClick(row(months, month), month, month);
        ListView list = attendance.findViewById(R.id.listView);
        assertTrue(Host.waitUntil(() -> list.getCount() == 1 && texts(row(list, 0)).contains("出勤1天,迟到1次,早退0次")));

        list.performItemClick(row(list, 0), 0, 0);
        attendance.findViewById(R.id.tv_setting_attendence).performClick();
        // Sets 22 worked days for the worker ticked in the row above.
        Dialog days = ShadowDialog.getLatestDialog();
        ((EditText) days.findViewById(R.id.content_text)).setText("22");
        days.findViewById(R.id.confirm_button).performClick();
        assertTrue(Host.waitUntil(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast())));
        StatusLayout status = attendance.findViewById(R.id.statusLayout);
        // Once confirmed, the worker leaves the list, so pressing the button again with nobody
        // ticked only shows a toast.
        assertTrue(Host.waitUntil(() -> status.getStatus() == StatusType.not_data));
        attendance.findViewById(R.id.tv_setting_attendence).performClick();
        assertEquals("请先勾选考勤人员", ShadowToast.getTextOfLatestToast());

        attendance.findViewById(R.id.tv_attendanced_workers).performClick();
        ListView confirmed = open(Host.nextScreen()).findViewById(R.id.listView);
        // The confirmed list shows the worker's name and the 22 days.
        assertTrue(Host.waitUntil(() -> confirmed.getCount() == 1 && texts(row(confirmed, 0)).contains(tag + "|")
                && texts(row(confirmed, 0)).contains("22天")));
    }

    /** The project's 任务 list: 项目管理 tab, the project's row, then 更多任务 on its details. */
    private Activity historyOf(MainActivity main, String name) throws Exception {
        // Tab 1 is the project list, loaded asynchronously.
        ListView projects = tab(main, 1).findViewById(R.id.listView);
        assertTrue(Host.waitUntil(() -> projects.getCount() > 0));
        for (int i = 0; i < projects.getCount(); i++) {
            // Every row whose text contains the name followed by | is clicked.
            if (texts(row(projects, i)).contains(name + "|")) {
                projects.performItemClick(row(projects, i), i, i);
            }
        }
        Activity details = open(Host.nextScreen());
        // Waits until the details screen shows the project name.
        assertTrue(Host.waitUntil(() -> texts(details.getWindow().getDecorView()).contains(name + "|")));
        details.findViewById(R.id.layout_task_more).performClick();
        return open(Host.nextScreen());
    }

    /** Picks the worker on CreateProjectMissionActivity, sets the title and the end time. */
    private void fillProjectMission(Activity create, String title) throws Exception {
        ((EditText) create.findViewById(R.id.edit_title)).setText(title);
        create.findViewById(R.id.tv_time).performClick();
        // Accepts the picker's preset time.
        confirmPicker();
        pickWorker(create);
    }

    /** Taps the worker row, picks the (only) worker on WorkerListForMissionActivity and returns it. */
    private void pickWorker(Activity screen) throws Exception {
        screen.findViewById(R.id.layout_workers).performClick();
        Intent request = Host.nextScreen();
        Activity workers = open(request);
        ListView list = workers.findViewById(R.id.listView);
        // The company has hired only this worker, so the list holds one row.
        assertTrue(Host.waitUntil(() -> list.getCount() == 1));
        list.performItemClick(row(list, 0), 0, 0);
        // Hands the chosen worker back to the screen that asked.
        returnResult(screen, request, workers);
    }

    /** Picks the status filter's row on StaffListActivity. */
    private static void filter(Activity staff, int position) {
        staff.findViewById(R.id.tv_status).performClick();
        ListView statuses = latestPopup().findViewById(R.id.listView);
        // position is the row index in the popup list of statuses.
        statuses.performItemClick(row(statuses, position), position, position);
    }

    private JsonObject project(String name) {
        // A project row owned by the company, named so the list helpers can find it.
        return seed("projects", "p_id", "uid", company.uid, "name", name, "unit_name", "单位" + tag,
                "starting_status", "2", "attence_type", "1");
    }

    /** The worker's hire into a job 木工 of the project (as Project.Hire stores it). */
    private JsonObject hire(JsonObject project, String status) {
        // A job in the project for the hire to point at through j_id.
        JsonObject job = seed("jobs", "j_id", "uid", company.uid, "p_id", id(project, "p_id"),
                "project_name", id(project, "name"), "name", "木工", "scale_status", "2");
        // Salary 15000 per day; status becomes the hire's confirm_status, 2 in every test here.
        return seed("hires", "hire_id", "uid", company.uid, "worker_id", worker.uid, "p_id", id(project, "p_id"),
                "j_id", id(job, "j_id"), "salary", 15000, "type", "1", "unit", "天", "confirm_status", status);
    }

    /** Today's on-duty check-in of the hire with the status (as Attence.checkIn stores it). */
    private void checkIn(JsonObject hire, String status) {
        // date is today in ISO form and check_at the current time in seconds, so today's
        // attendance counts it.
        seed("attendance", "a_id", "kind", "checkin", "uid", worker.uid, "hire_id", id(hire, "hire_id"),
                "p_id", id(hire, "p_id"), "date", LocalDate.now().toString(), "turn", "1",
                "check_at", String.valueOf(System.currentTimeMillis() / 1000), "status", status);
    }
}
