/*
 * Drives the company's finance screens from start to finish. Each test seeds balance, bill,
 * project or hire records straight into the backend store, opens a screen from a tab of the main
 * screen, waits for its list to load and checks the texts shown. setUp must run first: it starts
 * the backend, creates both users and logs only the company in. The worker user exists so that
 * wage bills and hires can point at its uid. seedBalance and record take the store's lock while
 * adding records, and click links a list row to the screen it starts.
 */
package jobs;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import backend.Store;

import com.allen.library.SuperTextView;
import com.elberix.company.activity.AddBillDialogActivity;
import com.elberix.company.activity.BillDialogActivity;
import com.elberix.company.activity.MainActivity;
import com.elberix.company.activity.StaffSalaryActivity;
import com.galnelor.R;
import com.galnelor.staff.activity.SalaryHistoryActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static start.Views.*;

/** The company's balance and bills, wages by project and month, a worker's wage history. */
@RunWith(RobolectricTestRunner.class)
public class FinanceTest {
    /**
     * Backend store that the seeding helpers write to; setUp replaces it before every test.
     */
    private Store store;
    private Store.User company;
    private Store.User worker;

    @Before
    public void setUp() throws IOException {
        store = Host.startBackend().store();
        // The company is created with 2 and the worker with 1. Only the company logs in, so every
        // screen here, the worker wage history included, is the company's view.
        company = Host.newUser(2);
        worker = Host.newUser(1);
        Host.loginAs(company);
    }

    @Test
    public void balanceAndBillsOpenTheirDetails() throws Exception {
        // The balance is stored as a string in hundredths: "123456" is shown below as ¥1,234.56.
        seedBalance("123456");
        // The deposit (1700000000) is older than the wage bill (1700100000). The list shows the
        // newer wage bill at row 1 and the deposit at row 2. Amounts are hundredths, so 200000
        // reads +¥2,000.00 and 30000 reads -¥300.00.
        seedBill("2", 200000, "1700000000", null, null, null);
        seedBill("1", 30000, "1700100000", "p0", "202301", "张三");
        Activity finance = Host.open(clickInMyTab(MainActivity.class, R.id.layout_financial));
        ListView list = finance.findViewById(R.id.listView);
        // Two bills give three rows; only rows 1 and 2 are checked.
        assertTrue(Host.waitUntil(() -> list.getAdapter().getCount() == 3));
        assertEquals("¥1,234.56", text(finance, R.id.tv_financial));
        assertEquals("员工工资", text(row(list, 1), R.id.tv_status));
        assertEquals("-¥300.00", text(row(list, 1), R.id.tv_bill));
        assertEquals("+¥2,000.00", text(row(list, 2), R.id.tv_bill));

        // A wage bill opens BillDialogActivity and a deposit opens AddBillDialogActivity, so the
        // two rows are checked against different screens.
        Activity bill = click(list, 1);
        assertTrue(bill instanceof BillDialogActivity);
        // Table row 0 holds the worker_name seeded on the bill and row 1 holds the amount without
        // a sign.
        assertEquals("张三", billValue(bill, 0));
        assertEquals("¥300.00", billValue(bill, 1));
        Activity deposit = click(list, 2);
        assertTrue(deposit instanceof AddBillDialogActivity);
        assertEquals("+¥2,000.00", text(deposit, R.id.tv_amount));
    }

    @Test
    public void wagesByProjectAndMonth() throws Exception {
        // The current month in the yyyyMM form the bills store, so the first two bills fall in the
        // month the wages screen sums.
        String month = new SimpleDateFormat("yyyyMM").format(new Date());
        String projectId = seedProject();
        // Only the first two bills count: 30000 + 20000 = 50000, shown as ¥500.00. The 201901 bill
        // is in another month and the 70000 bill belongs to project "other", so neither adds to
        // the sum.
        seedBill("1", 30000, "1700000000", projectId, month, worker.username);
        seedBill("1", 20000, "1700100000", projectId, month, worker.username);
        seedBill("1", 90000, "1700200000", projectId, "201901", worker.username);
        seedBill("1", 70000, "1700300000", "other", month, worker.username);
        Activity finance = Host.open(clickInMyTab(MainActivity.class, R.id.layout_financial));
        finance.findViewById(R.id.btn_worker_salary).performClick();
        Activity salaries = Host.open(Host.nextScreen());
        assertTrue(salaries instanceof StaffSalaryActivity);
        ListView list = salaries.findViewById(R.id.listView);
        // All four bills belong to one worker, so the screen shows a single row.
        assertTrue(Host.waitUntil(() -> list.getAdapter().getCount() == 1));
        assertEquals(worker.username, text(row(list, 0), R.id.tv_name));
        assertEquals("木工", text(row(list, 0), R.id.tv_position));
        assertEquals("¥500.00", text(row(list, 0), R.id.tv_status));
    }

    @Test
    public void workerWageHistoryFromStaffDetails() throws Exception {
        String projectId = seedProject();
        // The hire links the worker to the company's project; because of it, the staff tab lists
        // exactly one person.
        JsonObject hire = record("hires", "hire_id");
        hire.addProperty("uid", company.uid);
        hire.addProperty("worker_id", worker.uid);
        hire.addProperty("p_id", projectId);
        hire.addProperty("salary", 15000);
        hire.addProperty("type", "1");
        hire.addProperty("unit", "天");
        hire.addProperty("confirm_status", "2");
        hire.addProperty("create_at", "1700000000");
        // Two wage bills in different months plus one deposit. The history shows only the two wage
        // bills, newest first: 45000 as +¥450.00 above 30000 as +¥300.00. They carry a plus sign
        // here although the company's list shows wages with a minus.
        seedBill("1", 30000, "1700000000", projectId, "202301", worker.username);
        seedBill("1", 45000, "1700100000", projectId, "202302", worker.username);
        seedBill("2", 99900, "1700200000", null, null, null);

        Activity staff = Host.open(clickInMyTab(MainActivity.class, R.id.layout_worker));
        ListView people = staff.findViewById(R.id.listView);
        assertTrue(Host.waitUntil(() -> people.getAdapter().getCount() == 1));
        // Row 0 is the only hired worker; its details screen holds the salary entry.
        Activity details = click(people, 0);
        ((SuperTextView) details.findViewById(R.id.layout_salary)).performClick();
        Activity history = Host.open(Host.nextScreen());
        assertTrue(history instanceof SalaryHistoryActivity);
        ListView list = history.findViewById(R.id.listView);
        assertTrue(Host.waitUntil(() -> list.getAdapter().getCount() == 2));
        assertEquals("+¥450.00", text(row(list, 0), R.id.tv_bill));
        assertEquals("+¥300.00", text(row(list, 1), R.id.tv_bill));
        Activity bill = click(list, 0);
        assertTrue(bill instanceof BillDialogActivity);
        assertEquals(worker.username, billValue(bill, 0));
    }

    /**
     * Adds one unitbalances record for the logged-in company while holding the store's lock.
     */
    private void seedBalance(String balance) {
        synchronized (store) {
            JsonObject account = new JsonObject();
            account.addProperty("uid", company.uid);
            account.addProperty("balance", balance);
            store.table("unitbalances").add(account);
        }
    }

    /** A bill of the company: type "1" wages paid to the worker for a project and month, "2" a deposit. */
    private void seedBill(String type, int amount, String time, String projectId, String month, String workerName) {
        // record adds the bill to the ledger with only its tid; the other fields are then set on
        // the same returned object.
        JsonObject bill = record("unitledger", "tid");
        bill.addProperty("uid", company.uid);
        bill.addProperty("type", type);
        bill.addProperty("amount", amount);
        // The serial is built from the time, e.g. "SN1700000000", so two bills with the same time
        // share a serial.
        bill.addProperty("sn_num", "SN" + time);
        bill.addProperty("create_at", time);
        bill.addProperty("finish_at", time);
        // Deposits get no worker, project or month fields, so a null projectId or month matters
        // only for type "1".
        if ("1".equals(type)) {
            bill.addProperty("worker_id", worker.uid);
            bill.addProperty("worker_name", workerName);
            bill.addProperty("worker_bankcard_code", "6222020200001234");
            bill.addProperty("p_id", projectId);
            bill.addProperty("month", month);
        }
    }

    /**
     * Adds a projects record owned by the company and returns its new p_id, which wage bills and
     * hires use to point at it.
     */
    private String seedProject() {
        JsonObject project = record("projects", "p_id");
        project.addProperty("uid", company.uid);
        project.addProperty("name", "城东工地");
        project.addProperty("starting_status", "2");
        project.addProperty("attence_type", "3");
        return project.get("p_id").getAsString();
    }

    /**
     * Adds a record holding only a fresh id from store.nextId under idKey and returns it, so the
     * caller fills in the other fields.
     */
    private JsonObject record(String table, String idKey) {
        synchronized (store) {
            JsonObject record = new JsonObject();
            record.addProperty(idKey, store.nextId(table));
            store.table(table).add(record);
            return record;
        }
    }

    /**
     * Clicks a list row, passing position as both the position and the id, then opens the screen
     * the click started.
     */
    private static Activity click(ListView list, int position) throws Exception {
        list.performItemClick(row(list, position), position, position);
        return Host.open(Host.nextScreen());
    }

    /**
     * Reads the second cell of the given row of the bill screen's table.
     */
    private static String billValue(Activity bill, int row) {
        TableRow tableRow = (TableRow) ((TableLayout) bill.findViewById(R.id.tabLayout)).getChildAt(row);
        return ((TextView) tableRow.getChildAt(1)).getText().toString();
    }
}
