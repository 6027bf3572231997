/*
 * Walks through the company's project screens: creating a project with a shift and a map point,
 * stopping and renaming a project, editing and deleting a shift, and drafting, publishing, editing
 * and repeating a job opening. setUp starts the backend, logs the company in and seeds one unit
 * record; every seeded project points at it through unit_id. Seeding goes through record, which
 * takes no lock itself, so every caller holds the store's monitor. A screen started for a result
 * is opened from the Intent that started it. Its result is later handed back with returnResult, so
 * chains of screens close in the reverse order they were opened. mine reads back what the screens
 * wrote to the store.
 */
package jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.Store;

import com.elberix.company.activity.CreateJobActivity;
import com.elberix.company.activity.CreateJobMoreActivity;
import com.elberix.company.activity.CreateLinesActivity;
import com.elberix.company.activity.CreateProjectActivity;
import com.elberix.company.activity.JobDetailsActivity;
import com.elberix.company.activity.LinesActivity;
import com.elberix.company.activity.MainActivity;
import com.elberix.company.activity.ModifyJobDetailsActivity;
import com.elberix.company.activity.ModifyLinesActivity;
import com.elberix.company.activity.ModifyProjectActivity;
import com.elberix.company.activity.NavigationActivity;
import com.elberix.company.activity.ProjectDetailsActivity;
import com.elberix.company.activity.RecruitmentListActivity;
import com.galnelor.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static start.Views.*;

/** Create and manage projects, shifts and clock-in points, job openings. */
@RunWith(RobolectricTestRunner.class)
public class ProjectsTest {
    private Store store;
    private Store.User company;
    /**
     * The seeded unit record; its unit_id is copied into every seeded project.
     */
    private JsonObject unit;

    @Before
    public void setUp() throws Exception {
        store = Host.startBackend().store();
        company = Host.newUser(2);
        Host.loginAs(company);
        // record does not lock the store, so the seeding is wrapped in this block.
        synchronized (store) {
            // submit_at is in seconds: the current milliseconds divided by 1000.
            unit = record("units", "unit_id", "uid", company.uid, "type", "1", "unit_name", "东城建设", "corporation", "法人",
                    "manager", company.uid, "manager_username", company.username, "check_status", "2",
                    "submit_at", String.valueOf(System.currentTimeMillis() / 1000));
        }
    }

    @Test
    public void createAProjectWithAShift() throws Exception {
        Activity main = openMain();
        main.findViewById(R.id.btn_create_project).performClick();
        Activity create = open(Host.nextScreen());
        assertTrue(create instanceof CreateProjectActivity);
        create.findViewById(R.id.tv_company).performClick();
        // Confirming takes the picker's current choice; the management field then shows the
        // logged-in company's username.
        confirmPicker();
        assertEquals(company.username, text(create, R.id.tv_management));
        type(create, R.id.edit_project, "东城新区 A&B #1");
        create.findViewById(R.id.tv_work_address).performClick();
        confirmPicker();
        create.findViewById(R.id.tv_attendance_type).performClick();
        confirmPicker();

        create.findViewById(R.id.tv_attendance_address).performClick();
        // Opening the lines screen starts the create-lines screen straight away, so two intents
        // are taken one after the other. Each is kept so its result can be returned later.
        Intent toLines = Host.nextScreen();
        Activity lines = open(toLines);
        Intent toCreateLines = Host.nextScreen();
        Activity createLines = open(toCreateLines);
        assertTrue(createLines instanceof CreateLinesActivity);
        // Name, start time and end time each take the picker's current choice.
        for (int id : new int[]{R.id.tv_name, R.id.tv_start_time, R.id.tv_end_time}) {
            createLines.findViewById(id).performClick();
            confirmPicker();
        }
        createLines.findViewById(R.id.tv_address_setting).performClick();
        Intent toMap = Host.nextScreen();
        Activity map = open(toMap);
        assertTrue(map instanceof NavigationActivity);
        type(map, R.id.edit_search, "天安门");
        ListView suggestions = map.findViewById(R.id.listView);
        // Suggestions appear only once the search answers, so the list is awaited before its first
        // row is clicked.
        assertTrue(Host.waitUntil(() -> suggestions.getVisibility() == View.VISIBLE));
        suggestions.performItemClick(row(suggestions, 0), 0, 0);
        map.findViewById(R.id.layout_distance).performClick();
        confirmPicker();
        map.findViewById(R.id.btn_submit).performClick();
        // Hands the map screen's result to the create-lines screen that started it; the address
        // field then shows the chosen place.
        returnResult(createLines, toMap, map);
        assertEquals("天安门广场", text(createLines, R.id.tv_address));
        createLines.findViewById(R.id.btn_submit).performClick();
        // Submitting saves the shift and closes the screen; its result is passed back only once it
        // is finishing.
        assertTrue(Host.waitUntil(createLines::isFinishing));
        // The chain closes in reverse. The new shift goes to the lines screen, which is then left
        // with back, and its result reaches the project form as one shift.
        returnResult(lines, toCreateLines, createLines);
        lines.onBackPressed();
        returnResult(create, toLines, lines);
        assertEquals("(1个班次)", text(create, R.id.tv_attendance_address));

        create.findViewById(R.id.btn_submit).performClick();
        // The submit is complete once a dialog with a confirm button shows; the project is then
        // read from the store.
        assertTrue(Host.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button) != null));
        // mine returns the company's last project, which here is the only one.
        JsonObject project = mine("projects");
        assertEquals("东城新区 A&B #1", project.get("name").getAsString());
        // The province name and attendance type "1" come from the current choices of the address
        // and attendance pickers.
        assertEquals("北京市", project.get("d_pid_cn").getAsString());
        assertEquals("1", project.get("attence_type").getAsString());
        JsonObject line = store.find("lines", "p_id", project.get("p_id").getAsString());
        // The shift is stored under the new project's p_id, with the range taken from the distance
        // picker.
        assertEquals("200", line.get("check_range").getAsString());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        // Confirming the dialog starts the main screen again.
        assertEquals(MainActivity.class.getName(), Host.nextScreen().getComponent().getClassName());
    }

    @Test
    public void manageAProject() throws Exception {
        // starting_status "1" is what the details screen shows as 未开始.
        JsonObject project = seedProject("西城改造", "2");
        String projectId = project.get("p_id").getAsString();
        Store.User worker = Host.newUser(1);
        synchronized (store) {
            // The job and the hire are added in one locked block, because seedJob and record do
            // not lock. The job starts with scale_status "2".
            JsonObject job = seedJob(projectId, "木工班", "2");
            record("hires", "hire_id", "uid", company.uid, "worker_id", worker.uid, "p_id", projectId,
                    "j_id", job.get("j_id").getAsString(), "salary", "20000", "type", "1", "unit", "天", "confirm_status", "1");
        }

        // openProject clicks the first row, which is this only project.
        Activity details = openProject(openMain());
        assertEquals("西城改造", text(details, R.id.tv_project_name));
        assertEquals("未开始", text(details, R.id.tv_project_state));
        assertEquals("东城建设", text(details, R.id.tv_unit));
        details.findViewById(R.id.layout_worker_more).performClick();
        assertEquals(worker.username, firstRow(open(Host.nextScreen()), R.id.tv_name));
        details.findViewById(R.id.layout_job_more).performClick();
        assertEquals("木工班", firstRow(open(Host.nextScreen()), R.id.tv_job_name));

        // Stopping asks for confirmation. Afterwards the state reads 已结束, the button offers 启动项目,
        // and the project's job moves from scale_status "2" to "3".
        details.findViewById(R.id.btn_stop).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertTrue(Host.waitUntil(() -> "已结束".equals(text(details, R.id.tv_project_state))));
        assertEquals("启动项目", text(details, R.id.btn_stop));
        assertEquals("3", store.find("jobs", "p_id", projectId).get("scale_status").getAsString());

        details.findViewById(R.id.image_edit).performClick();
        Intent toModify = Host.nextScreen();
        // The modify screen was started for a result; its Intent is kept so the result can be
        // handed back after it finishes.
        Activity modify = open(toModify);
        assertTrue(modify instanceof ModifyProjectActivity);
        modify.findViewById(R.id.tv_status).performClick();
        // pick chooses the option with the given text, not the current one.
        pick("进行中");
        type(modify, R.id.edit_project, "西城改造二期");
        modify.findViewById(R.id.btn_submit).performClick();
        assertTrue(Host.waitUntil(modify::isFinishing));
        returnResult(details, toModify, modify);
        // The details screen reloads after the result comes back, so the test waits for the new
        // name instead of reading it at once.
        assertTrue(Host.waitUntil(() -> "西城改造二期".equals(text(details, R.id.tv_project_name))));
        assertEquals("进行中", text(details, R.id.tv_project_state));
    }

    @Test
    public void editAndDeleteAShift() throws Exception {
        JsonObject project = seedProject("丰台站房", "1");
        synchronized (store) {
            // One shift at fixed coordinates with a range of 500; the record stores no address.
            record("lines", "l_id", "uid", company.uid, "p_id", project.get("p_id").getAsString(), "title", "行政班",
                    "working_hours", "08:30", "off_working_hours", "17:30", "attence_lat", "39.894912",
                    "attence_lng", "116.321301", "check_range", "500");
        }
        Activity details = openProject(openMain());
        // The shift count loads after the screen opens, so it is awaited.
        assertTrue(Host.waitUntil(() -> "1个班次".equals(text(details, R.id.tv_lines))));
        details.findViewById(R.id.image_edit).performClick();
        Activity modify = open(Host.nextScreen());
        modify.findViewById(R.id.tv_attendance_address).performClick();
        Activity lines = open(Host.nextScreen());
        assertTrue(lines instanceof LinesActivity);
        ListView list = lines.findViewById(R.id.listView);
        // The row shows an address for the stored coordinates, so the wait covers both the row
        // count and that text.
        assertTrue(Host.waitUntil(() -> list.getAdapter().getCount() == 1
                && "北京市丰台区莲花池东路118号".equals(firstRow(lines, R.id.tv_address))));

        list.performItemClick(row(list, 0), 0, 0);
        Intent toModifyLine = Host.nextScreen();
        Activity modifyLine = open(toModifyLine);
        assertTrue(modifyLine instanceof ModifyLinesActivity);
        modifyLine.findViewById(R.id.tv_start_time).performClick();
        confirmPicker();
        // The time picker opens on the stored value, so confirming it keeps 08:30.
        assertEquals("08:30", text(modifyLine, R.id.tv_start_time));
        modifyLine.findViewById(R.id.tv_address_setting).performClick();
        Intent toMap = Host.nextScreen();
        Activity map = open(toMap);
        // Submitting the map without moving keeps the stored point; the attence_lat check below
        // confirms this within 1e-5.
        map.findViewById(R.id.btn_submit).performClick();
        returnResult(modifyLine, toMap, map);
        modifyLine.findViewById(R.id.btn_submit).performClick();
        assertTrue(Host.waitUntil(modifyLine::isFinishing));
        assertEquals(39.894912, store.find("lines", "p_id", project.get("p_id").getAsString()).get("attence_lat").getAsDouble(), 1e-5);
        returnResult(lines, toModifyLine, modifyLine);

        // A second click opens a new modify screen for the same shift, this time to delete it.
        list.performItemClick(row(list, 0), 0, 0);
        toModifyLine = Host.nextScreen();
        modifyLine = open(toModifyLine);
        // Deleting closes the screen and shows a toast. Afterwards neither the list nor the store
        // holds a shift for the project.
        modifyLine.findViewById(R.id.btn_delete).performClick();
        Activity deleting = modifyLine;
        assertTrue(Host.waitUntil(deleting::isFinishing));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        returnResult(lines, toModifyLine, modifyLine);
        // The count is checked right after the result comes back, with no wait.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(null, store.find("lines", "p_id", project.get("p_id").getAsString()));
    }

    @Test
    public void draftPublishAndEditAJob() throws Exception {
        // This is the only project, so the job form's project picker offers it first.
        seedProject("南京东路", "3");
        Activity main = openMain();
        main.findViewById(R.id.btn_create_position).performClick();
        Activity create = open(Host.nextScreen());
        assertTrue(create instanceof CreateJobActivity);
        create.findViewById(R.id.tv_project).performClick();
        confirmPicker();
        // The first screen only picks the project. Its submit leads to the second screen, which
        // already shows the project name.
        create.findViewById(R.id.btn_submit).performClick();
        Activity more = open(Host.nextScreen());
        assertTrue(more instanceof CreateJobMoreActivity);
        assertEquals("南京东路", text(more, R.id.tv_project));
        for (int id : new int[]{R.id.tv_category, R.id.tv_work_address, R.id.tv_certificate}) {
            more.findViewById(id).performClick();
            confirmPicker();
        }
        more.findViewById(R.id.tv_salary).performClick();
        pick("100-150");
        more.findViewById(R.id.tv_aiyingde).performClick();
        pick("不需要");
        type(more, R.id.edit_job, "钢筋工");
        type(more, R.id.edit_work_number, "5");
        type(more, R.id.edit_native, "四川");
        more.findViewById(R.id.btn_save).performClick();
        // Saving is complete once the dialog with tv_status shows. The dialog is kept because its
        // cancel button is used at the end of the test.
        assertTrue(Host.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_status) != null));
        Dialog pushed = ShadowDialog.getLatestDialog();
        assertEquals("保存成功！", ((TextView) pushed.findViewById(R.id.tv_status)).getText().toString());
        JsonObject job = mine("jobs");
        // A saved job has scale_status "1", shown later as 暂存.
        assertEquals("1", job.get("scale_status").getAsString());
        assertEquals("四川", job.get("native").getAsString());

        // Tab 3 of the main screen, built at the start of the test, leads to the recruitment list.
        tab(main, 3).findViewById(R.id.layout_job).performClick();
        Activity recruitment = open(Host.nextScreen());
        assertTrue(recruitment instanceof RecruitmentListActivity);
        ListView list = recruitment.findViewById(R.id.listView);
        assertTrue(Host.waitUntil(() -> list.getAdapter().getCount() == 1));
        list.performItemClick(row(list, 0), 0, 0);
        Activity details = open(Host.nextScreen());
        assertTrue(details instanceof JobDetailsActivity);
        assertTrue(Host.waitUntil(() -> "100-150元/天".equals(text(details, R.id.tv_wage))));
        assertEquals("暂存", text(details, R.id.tv_status));
        // On a draft the stop button publishes the job: the status reads 招聘中 and the stored job
        // moves to "2". The check reads the job object that mine returned earlier.
        details.findViewById(R.id.btn_stop).performClick();
        assertTrue(Host.waitUntil(() -> "招聘中".equals(text(details, R.id.tv_status))));
        assertEquals("2", job.get("scale_status").getAsString());

        details.findViewById(R.id.btn_edit).performClick();
        Intent toEdit = Host.nextScreen();
        Activity edit = open(toEdit);
        assertTrue(edit instanceof ModifyJobDetailsActivity);
        assertEquals("四川", text(edit, R.id.edit_native));
        type(edit, R.id.edit_job, "钢筋工长");
        edit.findViewById(R.id.btn_submit).performClick();
        assertTrue(Host.waitUntil(edit::isFinishing));
        returnResult(details, toEdit, edit);
        assertTrue(Host.waitUntil(() -> "钢筋工长".equals(text(details, R.id.tv_job_name))));
        // Editing changes the stored job instead of adding one, so the company still has exactly
        // one job.
        assertEquals(1, store.table("jobs").stream().filter(record -> company.uid.equals(record.get("uid").getAsString())).count());

        // 为项目创建职位: the next job of the project starts empty, not with the last job's 籍贯.
        pushed.findViewById(R.id.cancel_button).performClick();
        // This time tv_salary also takes the picker's current choice instead of a picked text.
        for (int id : new int[]{R.id.tv_category, R.id.tv_work_address, R.id.tv_salary, R.id.tv_certificate}) {
            more.findViewById(id).performClick();
            confirmPicker();
        }
        more.findViewById(R.id.tv_aiyingde).performClick();
        pick("不需要");
        type(more, R.id.edit_job, "木工");
        type(more, R.id.edit_work_number, "2");
        // The custom unit replaces the picked one; the save button is enabled once it is typed.
        more.findViewById(R.id.radio_custom).performClick();
        type(more, R.id.edit_custom, "方");
        assertTrue(more.findViewById(R.id.btn_save).isEnabled());
        more.findViewById(R.id.btn_save).performClick();
        // mine returns the company's last job, so it differs from job once the second job is
        // stored.
        assertTrue(Host.waitUntil(() -> !job.equals(mine("jobs"))));
        // The new job has the same project as the first, no native because that field stayed
        // empty, and the typed unit.
        assertEquals(job.get("p_id"), mine("jobs").get("p_id"));
        assertFalse(mine("jobs").has("native"));
        assertEquals("方", mine("jobs").get("unit").getAsString());
    }

    /** A project of the logged-in company, as Project.ModifyProject stores it. */
    private JsonObject seedProject(String name, String attenceType) {
        // Holds the store's monitor because record does not take it.
        synchronized (store) {
            return record("projects", "p_id", "uid", company.uid, "unit_id", unit.get("unit_id").getAsString(),
                    "unit_name", "东城建设", "manager_name", company.username, "name", name, "d_pid", "1", "d_pid_cn", "北京市",
                    "d_id", "101", "d_id_cn", "东城区", "starting_status", "1", "attence_type", attenceType);
        }
    }

    /**
     * Takes no lock itself; call it only inside a block synchronized on the store.
     */
    private JsonObject seedJob(String projectId, String name, String scaleStatus) {
        return record("jobs", "j_id", "uid", company.uid, "p_id", projectId, "name", name, "cate_id", "1", "cate_name", "木工",
                "salary", "3", "type", "1", "scale", "5", "scale_status", scaleStatus, "update_at", "1700000000");
    }

    /** Adds a record with a new id under idKey and the given key/value pairs. */
    private JsonObject record(String table, String idKey, String... pairs) {
        // Pairs are read two at a time, key then value; an odd count makes pairs[i + 1] throw
        // ArrayIndexOutOfBoundsException. Every value is stored as a string, so "salary" "20000"
        // is a string in the hire record.
        JsonObject record = new JsonObject();
        record.addProperty(idKey, store.nextId(table));
        for (int i = 0; i < pairs.length; i += 2) {
            record.addProperty(pairs[i], pairs[i + 1]);
        }
        store.table(table).add(record);
        return record;
    }

    /** The company's one record of the table. */
    private JsonObject mine(String table) {
        synchronized (store) {
            // The reduce keeps the second of each pair, so it returns the last matching record in
            // table order, or null when the company has none. With two jobs it returns the newer
            // one.
            return store.table(table).stream().filter(record -> company.uid.equals(record.get("uid").getAsString()))
                    .reduce((first, second) -> second).orElse(null);
        }
    }

    private Activity openMain() {
        // Built directly with Robolectric and taken through setup, not started through Host.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** From the 项目管理 tab, the details of the first project. */
    private Activity openProject(Activity main) throws Exception {
        // Tab 1 holds the project list.
        ListView projects = tab(main, 1).findViewById(R.id.listView);
        assertTrue(Host.waitUntil(() -> projects.getAdapter().getCount() > 0));
        projects.performItemClick(row(projects, 0), 0, 0);
        Activity details = open(Host.nextScreen());
        assertTrue(details instanceof ProjectDetailsActivity);
        // The name loads after the screen opens, so an empty name means the details have not
        // arrived yet.
        assertTrue(Host.waitUntil(() -> text(details, R.id.tv_project_name).length() > 0));
        return details;
    }

    /** The first row's text of the screen's list, once the list has rows. */
    private static String firstRow(Activity screen, int id) {
        ListView list = screen.findViewById(R.id.listView);
        // The adapter may still be unset when the screen opens, so null is checked before the
        // count.
        assertTrue(Host.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
        return text(row(list, 0), id);
    }
}
