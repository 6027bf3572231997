/*
 * Robolectric tests that drive the company app's unit and manager screens against the in-process
 * backend from Host, seeding rows straight into its Store and checking what the screens show.
 * Before each test, setUp creates a user and logs in as it, so every seeded unit and manager
 * record carries that user's uid. Tests reach a screen by clicking a view, taking the intent that
 * Host.nextScreen reports and opening it. A finished screen's result goes back to its caller
 * through returnResult, and each asynchronous load is awaited with Host.waitUntil instead of being
 * asserted at once. The private helpers at the end seed a unit, toggle units in the unit picker,
 * attach a photo and read the popup that a submit shows.
 */
package jobs;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.Store;

import com.elberix.company.activity.CompanyListActivity;
import com.elberix.company.activity.CreateProjectActivity;
import com.elberix.company.activity.MainActivity;
import com.elberix.company.activity.ManagerListActivity;
import com.elberix.company.activity.ModifyManagerActivity;
import com.elberix.company.activity.UnitManagementActivity;
import com.elberix.company.bean.UploadPhoto;
import com.galnelor.R;
import com.galnelor.base.framework.StillGridView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Views.*;

/** Employing units (create, view, edit, review) and their managers, from the company 我的 tab. */
@RunWith(RobolectricTestRunner.class)
public class UnitsTest {
    /**
     * Typed into the create form and written into every seeded unit, so the details screen's card
     * row is compared against this one value.
     */
    private static final String ID_NUMBER = "11010519491231002X";

    /**
     * The backend's data tables; tests add rows to them and read review settings from them.
     */
    private Store store;
    /**
     * The logged-in user: its uid owns every seeded unit and manager record, and its username is
     * the default manager the create form shows.
     */
    private Store.User company;

    @Before
    public void setUp() throws IOException {
        // Runs before every test, so each test seeds into the Store of the backend started here.
        store = Host.startBackend().store();
        company = Host.newUser(2);
        Host.loginAs(company);
    }

    @Test
    public void createAUnitThenEditIt() throws Exception {
        // Tapping the unit entry of the main screen's 我的 tab must land on the unit list.
        Activity units = open(clickInMyTab(MainActivity.class, R.id.layout_company));
        assertTrue(units instanceof UnitManagementActivity);
        units.findViewById(R.id.image_add).performClick();
        // Kept because returnResult needs this intent later to hand the create screen's result
        // back to the list.
        Intent toCreate = Host.nextScreen();
        Activity create = open(toCreate);
        type(create, R.id.edit_name, "张三");
        type(create, R.id.edit_card, ID_NUMBER);
        type(create, R.id.edit_addr, "朝阳区建国路1号");
        type(create, R.id.edit_unit_link, "13800000001");
        // Opens the manager picker; confirmPicker accepts its preselected entry, which is expected
        // to be the logged-in user.
        create.findViewById(R.id.super_manager).performClick();
        confirmPicker();
        assertEquals(company.username, text(create, R.id.tv_manager));
        pickPhoto(create);
        // The submit button is checked only after every field and the photo have been filled.
        assertTrue(create.findViewById(R.id.btn_submit).isEnabled());
        create.findViewById(R.id.btn_submit).performClick();
        // resultMessage also waits for the create screen to finish, so the result below exists.
        assertEquals("资料已提交，请等待审核", resultMessage(create));

        // The list receives the create screen's result before it is checked; the new unit must
        // then be its only row, still shown as under review.
        returnResult(units, toCreate, create);
        ListView list = units.findViewById(R.id.listView);
        assertTrue(Host.waitUntil(() -> list.getAdapter().getCount() == 1));
        assertEquals("张三", text(row(list, 0), R.id.tv_name));
        assertEquals("审核中", text(row(list, 0), R.id.tv_status));

        // Opens the details of the first row; its intent is read from Host like any other
        // navigation.
        list.performItemClick(row(list, 0), 0, 0);
        Activity details = open(Host.nextScreen());
        assertTrue(Host.waitUntil(() -> "张三".equals(text(details, R.id.tv_unit_name))));
        assertEquals(ID_NUMBER, rightText(details, R.id.layout_card));
        // A unit created from this form is shown with the individual type until the edit below
        // changes it.
        assertEquals("个人", rightText(details, R.id.layout_unit_type));
        details.findViewById(R.id.image_edit).performClick();
        Activity modify = open(Host.nextScreen());
        // Choosing the unit radio and giving a unit name turns the record into a company, which
        // the details must then show as 公司.
        modify.findViewById(R.id.radio_unit).performClick();
        type(modify, R.id.edit_unit_name, "张三建筑公司");
        assertTrue(modify.findViewById(R.id.btn_submit).isEnabled());
        modify.findViewById(R.id.btn_submit).performClick();
        assertEquals("资料已提交，请等待审核", resultMessage(modify));

        // No result is returned to the details screen here, so pausing and resuming it is what
        // makes it show the edited record.
        controller(details).pause().resume();
        assertTrue(Host.waitUntil(() -> "张三建筑公司".equals(text(details, R.id.tv_unit_name))));
        assertEquals("公司", rightText(details, R.id.layout_unit_type));
        // An edit sends the unit back to review, so the status reads 审核中 again.
        assertEquals("审核中", text(details, R.id.tv_status));
    }

    @Test
    public void reviewTimeApprovesAUnitForProjects() throws Exception {
        // Two units: the first, status "1", starts out pending; the second, status "3", must end
        // up listed as not approved.
        JsonObject pending = seedUnit("李四劳务", "1");
        seedUnit("王五劳务", "3");
        // Built directly because the create-project button sits on the main screen itself, not
        // behind the 我的 tab.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_create_project).performClick();
        Activity createProject = open(Host.nextScreen());
        assertTrue(createProject instanceof CreateProjectActivity);
        createProject.findViewById(R.id.tv_company).performClick();
        // While the pending unit's review time has not passed, tapping the company field finds no
        // approved unit and only shows this toast.
        assertTrue(Host.waitUntil(() -> "暂无审核通过的用工单位".equals(ShadowToast.getTextOfLatestToast())));

        // The backend's review delay in seconds, read from its unitReview data.
        long reviewSeconds = store.data("unitReview").getAsJsonObject().get("reviewSeconds").getAsLong();
        // Backdating submit_at by exactly the delay makes the pending unit count as reviewed; with
        // a delay of 600 and a clock of 1,000,000 s, submit_at becomes 999,400. The object is the
        // same one added to the table, so the change reaches the backend.
        pending.addProperty("submit_at", String.valueOf(System.currentTimeMillis() / 1000 - reviewSeconds));
        createProject.findViewById(R.id.tv_company).performClick();
        // The picker now offers the approved unit, and confirming picks it.
        confirmPicker();
        assertEquals("李四劳务", text(createProject, R.id.tv_company));

        Activity units = open(clickInMyTab(MainActivity.class, R.id.layout_company));
        ListView list = units.findViewById(R.id.listView);
        assertTrue(Host.waitUntil(() -> list.getAdapter().getCount() == 2));
        // The approved unit sorts first and the status "3" unit second.
        assertEquals("审核通过", text(row(list, 0), R.id.tv_status));
        assertEquals("审核未通过", text(row(list, 1), R.id.tv_status));
    }

    @Test
    public void companyListShowsTheLoggedInCompanysUnits() throws Exception {
        // Status "2"; the company list must show this unit of the logged-in company and open its
        // details.
        seedUnit("周八物业", "2");
        ListView units = Robolectric.buildActivity(CompanyListActivity.class).setup().get().findViewById(R.id.listView);
        assertTrue(Host.waitUntil(() -> units.getAdapter().getCount() == 1));
        assertEquals("周八物业", text(row(units, 0), R.id.tv_name));
        units.performItemClick(row(units, 0), 0, 0);
        Activity details = open(Host.nextScreen());
        assertTrue(Host.waitUntil(() -> "周八物业".equals(text(details, R.id.tv_unit_name))));
    }

    @Test
    public void addAManagerByPhoneAndGiveItAUnit() throws Exception {
        // A status "2" unit, which must be the one offered when choosing units for the new
        // manager.
        seedUnit("赵六工程", "2");
        // A second user, whose phone number is entered below to make them a manager.
        Store.User other = Host.newUser(2);
        Activity managers = open(clickInMyTab(MainActivity.class, R.id.layout_admin));
        assertTrue(managers instanceof ManagerListActivity);
        managers.findViewById(R.id.image_add).performClick();
        Intent toPhone = Host.nextScreen();
        Activity phone = open(toPhone);
        // A freshly generated number belongs to no registered user, so submitting is refused with
        // a toast and no screen opens.
        type(phone, R.id.edit_phone, Host.newPhone());
        phone.findViewById(R.id.btn_submit).performClick();
        assertTrue(Host.waitUntil(() -> "此用户不是管理员或未注册".equals(ShadowToast.getTextOfLatestToast())));

        // Typing the second user's number replaces the unknown one, and submitting then opens the
        // manager form.
        type(phone, R.id.edit_phone, other.mobile);
        phone.findViewById(R.id.btn_submit).performClick();
        Intent toModify = Host.nextScreen();
        Activity modify = open(toModify);
        assertEquals("新增管理员", text(modify, R.id.tv_title));
        assertEquals(other.mobile, text(modify, R.id.tv_phone));
        // Tapping row 0 toggles the only offered unit on before confirming.
        chooseUnits(modify, 0);
        assertEquals("赵六工程", text(row(modify.findViewById(R.id.listView_unit), 0), R.id.tv_name));
        modify.findViewById(R.id.btn_submit).performClick();
        assertEquals("添加成功！", resultMessage(modify));

        // Results return in the reverse order of opening: the form's result closes the phone
        // screen, whose own result then goes to the manager list.
        returnResult(phone, toModify, modify);
        assertTrue(phone.isFinishing());
        returnResult(managers, toPhone, phone);
        ListView list = managers.findViewById(R.id.listView);
        assertTrue(Host.waitUntil(() -> list.getAdapter().getCount() == 1));
        assertEquals(other.username, text(row(list, 0), R.id.tv_name));
        // The position line sums up the managed units, with the first name and their count.
        assertEquals("管理的用工单位：赵六工程 等1个公司", text(row(list, 0), R.id.tv_position));
    }

    @Test
    public void unselectingEveryUnitEmptiesTheManagersList() throws Exception {
        JsonObject unit = seedUnit("孙七建材", "2");
        Store.User other = Host.newUser(2);
        // A manager record written directly: the second user manages the seeded unit on behalf of
        // the logged-in company.
        JsonObject record = new JsonObject();
        record.addProperty("id", store.nextId("managers"));
        record.addProperty("company", company.uid);
        record.addProperty("uid", other.uid);
        JsonArray unitIds = new JsonArray();
        // units_id is an array, here holding the one seeded unit's id.
        unitIds.add(unit.get("unit_id"));
        record.add("units_id", unitIds);
        store.table("managers").add(record);

        Activity managers = open(clickInMyTab(MainActivity.class, R.id.layout_admin));
        ListView list = managers.findViewById(R.id.listView);
        assertTrue(Host.waitUntil(() -> list.getAdapter().getCount() == 1));
        list.performItemClick(row(list, 0), 0, 0);
        Activity details = open(Host.nextScreen());
        details.findViewById(R.id.image_edit).performClick();
        Activity modify = open(Host.nextScreen());
        assertTrue(modify instanceof ModifyManagerActivity);
        ListView units = modify.findViewById(R.id.listView_unit);
        // The manager form starts with the one seeded unit listed.
        assertEquals(1, units.getAdapter().getCount());

        // Tapping the only row again toggles it off, leaving no unit, so the list empties and the
        // field falls back to 请选择.
        chooseUnits(modify, 0);
        assertEquals(0, units.getAdapter().getCount());
        assertEquals("请选择", text(modify, R.id.tv_unit));
    }

    /** A unit of the logged-in company, as Unit.ModifyUnit stores it, in the given review state. */
    private JsonObject seedUnit(String name, String checkStatus) {
        JsonObject unit = new JsonObject();
        // Each table has its own id sequence in the Store.
        unit.addProperty("unit_id", store.nextId("units"));
        unit.addProperty("uid", company.uid);
        unit.addProperty("type", "1");
        unit.addProperty("unit_name", name);
        unit.addProperty("corporation", "法人");
        unit.addProperty("corporation_idcode", ID_NUMBER);
        unit.addProperty("tel", "13800000002");
        // The company is its own manager, by uid and by name.
        unit.addProperty("manager", company.uid);
        unit.addProperty("manager_name", company.username);
        unit.addProperty("manager_username", company.username);
        unit.addProperty("check_status", checkStatus);
        // Submission time in seconds from now; a status "1" unit stays pending until the backend's
        // review delay has passed since this time.
        unit.addProperty("submit_at", String.valueOf(System.currentTimeMillis() / 1000));
        store.table("units").add(unit);
        // The live object is returned so a test can change it after it is stored.
        return unit;
    }

    /** In ModifyManagerActivity: opens the unit choice, taps the rows given (each toggles) and confirms. */
    private void chooseUnits(Activity modify, int... rows) throws Exception {
        // Opens the unit picker; its intent is kept for returnResult below.
        modify.findViewById(R.id.layout_unit).performClick();
        Intent toUnits = Host.nextScreen();
        Activity choose = open(toUnits);
        ListView list = choose.findViewById(R.id.listView);
        // Rows are tapped only after the picker's list has loaded at least one unit.
        assertTrue(Host.waitUntil(() -> list.getAdapter().getCount() > 0));
        for (int position : rows) {
            // Each tap toggles that row, so tapping a selected unit clears it.
            list.performItemClick(row(list, position), position, position);
        }
        choose.findViewById(R.id.btn_submit).performClick();
        // Confirms and hands the picker's result back to the manager form.
        returnResult(modify, toUnits, choose);
    }

    /** Taps the first photo, answers the picture selector with a small image and waits for its upload. */
    private void pickPhoto(Activity screen) throws IOException {
        // The photo grid of the form; its first cell is what opens the picture selector.
        StillGridView grid = screen.findViewById(R.id.gridView);
        grid.performItemClick(row(grid, 0), 0, 0);
        pickImage(screen);
        // Returns only once the first item's path is set, which the later submit-enabled check
        // needs.
        assertTrue(Host.waitUntil(() -> ((UploadPhoto) grid.getAdapter().getItem(0)).getPath() != null));
    }

    /** The message of the result popup a submit shows; the screen closes once it goes away. */
    private String resultMessage(Activity screen) {
        // Robolectric's shadow of the application records the most recently shown popup window.
        Application app = RuntimeEnvironment.getApplication();
        // Waits until a popup exists and is showing, because the submit's request is asynchronous.
        assertTrue(Host.waitUntil(() -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing()));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // The message is read while the popup still shows, before the screen finishes.
        String message = ((TextView) popup.getContentView().findViewById(R.id.tv_message)).getText().toString();
        // Also waits for the screen to finish, which callers rely on before returning its result.
        assertTrue(Host.waitUntil(screen::isFinishing));
        return message;
    }
}
