/*
 * Drives the worker's money screens end to end against the in-process backend: system and wage
 * messages, the wallet balance and its filtered ledger, the real-name gate, withdrawal to a picked
 * card, moving money into and out of the staging fund, and adding a bank card with the texted
 * code. Each test seeds rows into the shared store, opens a screen from the 我的 tab and polls with
 * Host.waitUntil until the screen shows what the backend returned. Money is seeded in cents: a
 * wallet of 12345 is shown as ¥123.45. Store rows are changed and read under the store's monitor.
 */
package jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import backend.Store;

import com.elberix.company.activity.SystemMessageDetailsActivity;
import com.elberix.company.fragment.MessageListFragment;
import com.galnelor.R;
import com.galnelor.staff.activity.BanksActivity;
import com.galnelor.staff.activity.EarningsInActivity;
import com.galnelor.staff.activity.EarningsOutActivity;
import com.galnelor.staff.activity.EarningsTallyActivity;
import com.galnelor.staff.activity.MainActivity;
import com.galnelor.staff.activity.MyAccountActivity;
import com.galnelor.staff.activity.MyCardActivity;
import com.galnelor.staff.activity.RealNameActivity;
import com.galnelor.staff.activity.StagingActivity;
import com.galnelor.staff.activity.VerifyBankCardActivity;
import com.galnelor.staff.fragment.SalaryMessageFragment;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Host.seed;
import static start.Views.*;

/** Worker side, from the 我的 tab: messages, wallet and ledger, withdraw, staging fund, bank cards. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /**
     * Plain pay password typed into the forms; setUp stores only its Host.encode form on the
     * worker.
     */
    private static final String PASSWORD = "123456";

    /**
     * Backend store shared with the tests, read and changed only inside synchronized blocks.
     */
    private Store store;
    /**
     * The logged-in worker whose uid every seeded row points at.
     */
    private Store.User worker;

    /**
     * Starts the backend and logs in a fresh worker before each test, so no seeded row carries
     * over between tests.
     */
    @Before
    public void setUp() throws Exception {
        store = Host.startBackend().store();
        worker = Host.newUser(1);
        // is_auth is 2 for every test; walletOfAnUnverifiedWorkerLeadsToRealName lowers it to 0 to
        // get the real-name dialog instead of the wallet.
        synchronized (store) {
            worker.is_auth = 2;
            worker.password = Host.encode(PASSWORD);
        }
        // Login comes last, so the worker already has the auth state and encoded password the
        // backend will see.
        Host.loginAs(worker);
    }

    @Test
    public void readsWageAndSystemMessages() throws Exception {
        // One wage row and one system row, so each message tab must show exactly one item.
        seed("messages", "mid", "uid", worker.uid, "kind", "wages", "title", "3月工资已发放", "content", "工资 ¥3,000.00 已到账");
        seed("messages", "mid", "uid", worker.uid, "kind", "system", "title", "录用通知", "content", "您已被录用");
        Activity messages = Host.open(clickInMyTab(MainActivity.class, R.id.image_message));
        // The wage list lives in SalaryMessageFragment on the first page of the message screen.
        ListView wages = list(messages, SalaryMessageFragment.class);
        assertTrue(Host.waitUntil(() -> wages.getAdapter().getCount() == 1));
        assertEquals("3月工资已发放", text(row(wages, 0), R.id.tv_title));

        ((ViewPager) messages.findViewById(R.id.viewPager)).setCurrentItem(1);
        ListView notices = list(messages, MessageListFragment.class);
        assertTrue(Host.waitUntil(() -> notices.getAdapter().getCount() == 1));
        // Clicking the only notice must open the system message details, which show the seeded
        // content.
        notices.performItemClick(row(notices, 0), 0, 0);
        Intent details = Host.nextScreen();
        assertEquals(SystemMessageDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("您已被录用", text(Host.open(details), R.id.tv_content));
    }

    @Test
    public void seesWalletAndFiltersItsLedger() throws Exception {
        // The wallet holds 12345 cents; the two ledger rows below end on the same balance of 12345
        // (20000 in, then 7655 out).
        JsonObject wallet = Host.wallet(worker, 12345);
        seed("ledger", "lid", "uid", worker.uid, "book", "purse", "amount", 20000, "flow", "2", "type", "wages", "balance", 20000);
        seed("ledger", "lid", "uid", worker.uid, "book", "purse", "amount", 7655, "flow", "1", "type", "withdraw", "balance", 12345);
        Activity account = Host.open(clickInMyTab(MainActivity.class, R.id.layout_account));
        // 12345 cents is formatted as ¥123.45.
        assertTrue(Host.waitUntil(() -> "¥123.45".equals(text(account, R.id.tv_account))));

        account.findViewById(R.id.layout_mx).performClick();
        Intent next = Host.nextScreen();
        // The ledger screen is opened with the wallet's fp_id, so it lists only that purse's rows.
        assertEquals(wallet.get("fp_id").getAsString(), next.getStringExtra("fp_id"));
        Activity purse = Host.open(next);
        ListView tallies = purse.findViewById(R.id.listView);
        assertTrue(Host.waitUntil(() -> tallies.getAdapter().getCount() == 2));

        // The sort popup's option at index 1 keeps only the outgoing row: the 7655 withdrawal,
        // shown as 支出 and -76.55.
        purse.findViewById(R.id.tv_sort).performClick();
        ListView options = latestPopup().findViewById(R.id.listView);
        options.performItemClick(options.getChildAt(1), 1, 1);
        assertTrue(Host.waitUntil(() -> tallies.getAdapter().getCount() == 1));
        assertEquals("支出", text(row(tallies, 0), R.id.tv_bill));
        assertEquals("-76.55", text(row(tallies, 0), R.id.tv_value));
    }

    /**
     * With is_auth 0 the wallet does not open; a dialog asks for real-name verification and its
     * button leads to RealNameActivity.
     */
    @Test
    public void walletOfAnUnverifiedWorkerLeadsToRealName() throws Exception {
        synchronized (store) {
            worker.is_auth = 0;
        }
        Host.open(clickInMyTab(MainActivity.class, R.id.layout_account));
        // The dialog comes after the backend answers, so the test polls until it is both created
        // and showing.
        assertTrue(Host.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(findText(dialog.getWindow().getDecorView(), "您还没有进行实名认证\n请先进行实名验证") != null);
        findText(dialog.getWindow().getDecorView(), "前往认证").performClick();
        assertEquals(RealNameActivity.class.getName(), Host.nextScreen().getComponent().getClassName());
    }

    @Test
    public void withdrawsToThePickedCard() throws Exception {
        // 5000 cents, shown as ¥50.00; one ICBC card ending in 3445 is seeded for the picker.
        JsonObject wallet = Host.wallet(worker, 5000);
        seed("bankcards", "bc_id", "uid", worker.uid, "bankcode", "ICBC", "bank_name", "中国工商银行", "bank_logo", null,
                "bank_bgstyle", "#C7162E", "cardno", "3445", "mobile", worker.mobile);
        Activity account = Host.open(clickInMyTab(MainActivity.class, R.id.layout_account));
        assertTrue(Host.waitUntil(() -> "¥50.00".equals(text(account, R.id.tv_account))));
        account.findViewById(R.id.layout_tx).performClick();
        Activity withdrawals = Host.open(Host.nextScreen());

        withdrawals.findViewById(R.id.tv_bank).performClick();
        // The withdraw screen asks for a card with startActivityForResult; the test runs
        // BanksActivity itself from that request's intent.
        ShadowActivity.IntentForResult toBanks = shadowOf(withdrawals).getNextStartedActivityForResult();
        Activity banks = Robolectric.buildActivity(BanksActivity.class, toBanks.intent).setup().get();
        ListView cards = banks.findViewById(R.id.listView);
        assertTrue(Host.waitUntil(() -> cards.getAdapter().getCount() == 1));
        cards.performItemClick(row(cards, 0), 0, 0);
        // The picked card's result intent is delivered back by hand, as the system would, so the
        // withdraw screen shows the bank name.
        shadowOf(withdrawals).receiveResult(toBanks.intent, Activity.RESULT_OK, shadowOf(banks).getResultIntent());
        assertEquals("中国工商银行", text(withdrawals, R.id.tv_bank));

        ((EditText) withdrawals.findViewById(R.id.edit_withdrawals)).setText("80");
        ((EditText) withdrawals.findViewById(R.id.edit_password)).setText(PASSWORD);
        // 80 yuan is 8000 cents, more than the 5000 balance, so the backend refuses with a toast
        // and nothing is booked.
        withdrawals.findViewById(R.id.btn_submit).performClick();
        assertTrue(Host.waitUntil(() -> "余额不足。".equals(ShadowToast.getTextOfLatestToast())));

        ((EditText) withdrawals.findViewById(R.id.edit_withdrawals)).setText("20");
        // 20 yuan goes through: the balance drops from 5000 to 3000 and the newest ledger row
        // records 2000 with flow "1".
        withdrawals.findViewById(R.id.btn_submit).performClick();
        assertTrue(Host.waitUntil(() -> latestPopup() != null && "* 资金到账后将由短信通知。".equals(text(latestPopup(), R.id.tv_message))));
        synchronized (store) {
            assertEquals(3000, wallet.get("balance").getAsInt());
            // The withdrawal is appended, so it is the last ledger row.
            JsonObject last = store.table("ledger").get(store.table("ledger").size() - 1);
            assertEquals(2000, last.get("amount").getAsInt());
            assertEquals("1", last.get("flow").getAsString());
        }
    }

    @Test
    public void movesMoneyThroughTheStagingFund() throws Exception {
        // Starts from 10000 cents; moving 30 yuan in and 10 yuan out of staging leaves ¥20.00
        // staged and ¥80.00 (100 - 30 + 10) in the wallet.
        Host.wallet(worker, 10000);
        Activity account = Host.open(clickInMyTab(MainActivity.class, R.id.layout_account));
        assertTrue(Host.waitUntil(() -> "¥100.00".equals(text(account, R.id.tv_account))));
        account.findViewById(R.id.layout_zc).performClick();
        Intent toStaging = Host.nextScreen();
        assertEquals(StagingActivity.class.getName(), toStaging.getComponent().getClassName());
        // Built through a controller so the test can pause and resume it; the staged amount is
        // only checked again after a resume.
        ActivityController<StagingActivity> staging = Robolectric.buildActivity(StagingActivity.class, toStaging).setup();
        // The out button becomes visible only once the staging data has loaded, which marks the
        // screen as ready.
        assertTrue(Host.waitUntil(() -> staging.get().findViewById(R.id.btn_out).getVisibility() == View.VISIBLE));

        staging.get().findViewById(R.id.btn_in).performClick();
        transfer(EarningsInActivity.class, "30", "转入成功！");
        // Pause and resume make the staging screen reload and show the new staged balance.
        staging.pause().resume();
        assertTrue(Host.waitUntil(() -> "¥30.00".equals(text(staging.get(), R.id.tv_account))));

        staging.get().findViewById(R.id.btn_out).performClick();
        transfer(EarningsOutActivity.class, "10", "转出成功！");
        staging.pause().resume();
        assertTrue(Host.waitUntil(() -> "¥20.00".equals(text(staging.get(), R.id.tv_account))));

        staging.get().findViewById(R.id.layout_more).performClick();
        Intent toTally = Host.nextScreen();
        assertEquals(EarningsTallyActivity.class.getName(), toTally.getComponent().getClassName());
        ListView fund = Host.open(toTally).findViewById(R.id.listView);
        // The staging tally lists its two transfers newest first: the transfer out before the
        // transfer in.
        assertTrue(Host.waitUntil(() -> fund.getAdapter().getCount() == 2));
        assertEquals("转出", text(row(fund, 0), R.id.tv_bill));
        assertEquals("转入", text(row(fund, 1), R.id.tv_bill));

        // A fresh account screen shows the wallet after both transfers and the staged sum on the
        // layout_zc row.
        Activity again = Host.open(new Intent(account, MyAccountActivity.class));
        assertTrue(Host.waitUntil(() -> "¥80.00".equals(text(again, R.id.tv_account))));
        assertEquals("¥20.00", rightText(again, R.id.layout_zc));
        again.findViewById(R.id.layout_mx).performClick();
        ListView purse = Host.open(Host.nextScreen()).findViewById(R.id.listView);
        assertTrue(Host.waitUntil(() -> purse.getAdapter().getCount() == 2));
        // In the wallet's own ledger the two transfers appear with opposite signs: the transfer
        // out of staging as income, listed first, and the transfer in as spending.
        assertEquals("收入", text(row(purse, 0), R.id.tv_bill));
        assertEquals("支出", text(row(purse, 1), R.id.tv_bill));
    }

    @Test
    public void addsABankCardWithTheTextedCode() throws Exception {
        Intent toCards = clickInMyTab(MainActivity.class, R.id.layout_card);
        // Kept as a controller so the card list can be reloaded with pause and resume once the
        // card is added.
        ActivityController<MyCardActivity> myCards = Robolectric.buildActivity(MyCardActivity.class, toCards).setup();
        // Polls until the card screen has loaded; with no cards seeded, the image view is what it
        // makes visible.
        assertTrue(Host.waitUntil(() -> myCards.get().findViewById(R.id.image).getVisibility() == View.VISIBLE));

        myCards.get().findViewById(R.id.image_add).performClick();
        // The add button starts CreateCardActivity for a result; the test builds it from that
        // request's intent.
        Activity create = Robolectric.buildActivity(com.galnelor.staff.activity.CreateCardActivity.class,
                shadowOf(myCards.get()).getNextStartedActivityForResult().intent).setup().get();
        create.findViewById(R.id.tv_bank).performClick();
        // Confirming the bank picker without moving it selects 中国工商银行, as the next assertion
        // shows.
        confirmPicker();
        assertEquals("中国工商银行", text(create, R.id.tv_bank));
        ((EditText) create.findViewById(R.id.edit_card)).setText("6222020200112233445");
        ((EditText) create.findViewById(R.id.edit_phone)).setText(worker.mobile);
        create.findViewById(R.id.btn_submit).performClick();

        // Submitting the card form starts VerifyBankCardActivity for a result, and that screen
        // asks the backend to text a code.
        Intent toVerify = shadowOf(create).getNextStartedActivityForResult().intent;
        assertEquals(VerifyBankCardActivity.class.getName(), toVerify.getComponent().getClassName());
        Activity verify = Robolectric.buildActivity(VerifyBankCardActivity.class, toVerify).setup().get();
        // One-slot array so the lambda can hand the code it read from the store back to the test.
        String[] code = new String[1];
        assertTrue(Host.waitUntil(() -> {
            synchronized (store) {
                // The code for the worker's mobile shows up in the store only after the verify
                // screen's request arrives, hence the polling.
                return (code[0] = store.verifyCode(worker.mobile)) != null;
            }
        }));
        ((EditText) verify.findViewById(R.id.edit_code)).setText(code[0]);
        verify.findViewById(R.id.btn_submit).performClick();
        assertTrue(Host.waitUntil(() -> latestPopup() != null && "添加成功！".equals(text(latestPopup(), R.id.tv_message))));

        // Resuming the card screen reloads it, so the new card appears with its bank name and the
        // last four digits of 6222020200112233445.
        myCards.pause().resume();
        ListView cards = myCards.get().findViewById(R.id.listView);
        assertTrue(Host.waitUntil(() -> cards.getAdapter().getCount() == 1));
        assertEquals("中国工商银行", text(row(cards, 0), R.id.tv_title));
        assertEquals("3445", text(row(cards, 0), R.id.tv_number));
    }

    /** Enters amount and pay password on a transfer screen the staging screen started, and waits for its result. */
    private void transfer(Class<? extends Activity> screen, String amount, String done) throws Exception {
        // The staging screen must have started exactly the expected transfer screen, which is then
        // opened with that intent.
        Intent intent = Host.nextScreen();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Activity activity = Host.open(intent);
        ((EditText) activity.findViewById(R.id.edit_withdrawals)).setText(amount);
        ((EditText) activity.findViewById(R.id.edit_password)).setText(PASSWORD);
        activity.findViewById(R.id.btn_submit).performClick();
        // Waits for the result popup carrying the expected message, then clicks it.
        assertTrue(Host.waitUntil(() -> latestPopup() != null && done.equals(text(latestPopup(), R.id.tv_message))));
        latestPopup().performClick();
    }

    /**
     * Returns the list inside the first attached fragment of the given type, failing the test when
     * none is attached.
     */
    private static ListView list(Activity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView().findViewById(R.id.listView);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
