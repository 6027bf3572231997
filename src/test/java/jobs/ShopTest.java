/*
 * Exercises the worker's shop flows under Robolectric. They cover saving a good and picking its
 * spec, buying to a chosen address and paying from the wallet, paying a pending order after an
 * unpaid Pingpp attempt, and managing addresses. goodDetails and buy take a test from a good's
 * details to the order screen's intent, and payFromWallet drives YuePayActivity with PASSWORD,
 * which setUp encodes for the worker. Addresses and orders a test needs first are written into the
 * store under its lock by seedAddress and seedOrder. Each screen started for a result gets its
 * outcome handed back to its starter by hand through receiveResult.
 */
package jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import backend.Store;

import com.csm.Component.StatusLayout;
import com.csm.Component.StatusType;
import com.galnelor.R;
import com.galnelor.staff.activity.CreateGoodOrderActivity;
import com.galnelor.staff.activity.GoodDetailsActivity;
import com.galnelor.staff.activity.GoodOrderDetailsActivity;
import com.galnelor.staff.activity.MainActivity;
import com.galnelor.staff.activity.ModifyShipActivity;
import com.galnelor.staff.activity.PayGoodOrderActivity;
import com.galnelor.staff.activity.ShipsActivity;
import com.galnelor.staff.activity.ShopOrderListActivity;
import com.galnelor.staff.activity.YuePayActivity;
import com.galnelor.staff.fragment.ShopOrderListFragment;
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Views.*;

/** Worker side: goods (details as favourites open them), buying, shop orders and addresses (我的 tab). */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    /**
     * Plain pay password; setUp saves it only in Host.encode form, and payFromWallet types it.
     */
    private static final String PASSWORD = "123456";
    /** 2020-01-01: an old creation time, so a pay time showing it would stand out. */
    private static final String LONG_AGO = "1577836800";

    /**
     * Backend data the tests seed and read directly; every direct access here sits inside
     * synchronized (store).
     */
    private Store store;
    private Store.User worker;

    @Before
    public void setUp() throws Exception {
        store = Host.startBackend().store();
        worker = Host.newUser(1);
        synchronized (store) {
            worker.password = Host.encode(PASSWORD);
        }
        Host.loginAs(worker);
    }

    @Test
    public void savesAGoodAndPicksItsSpec() throws Exception {
        // Good 1 is the safety shoe whose buy popup shows ¥89.00.
        Activity details = goodDetails("1");
        details.findViewById(R.id.layout_collection).performClick();
        assertTrue(Host.waitUntil(() -> "已收藏".equals(text(details, R.id.tv_collection))));
        details.findViewById(R.id.layout_collection).performClick();
        assertTrue(Host.waitUntil(() -> "收藏".equals(text(details, R.id.tv_collection))));

        // Spec index 1 must map to sc_id "12", and the popup orders a quantity of one.
        Intent toOrder = buy(details, 1);
        assertEquals(CreateGoodOrderActivity.class.getName(), toOrder.getComponent().getClassName());
        assertEquals("12", toOrder.getStringExtra("sc_id"));
        assertEquals(1, toOrder.getIntExtra("num", 0));
    }

    @Test
    public void buysGoodsToAPickedAddressFromTheWallet() throws Exception {
        // 张三 is the default address (is_default "1"), so the order screen opens with it.
        seedAddress("张三", "1");
        seedAddress("李四", "0");
        // The wallet holds 20000; two shoes at 8900 cost 17800, leaving the 2200 checked at the
        // end.
        JsonObject wallet = Host.wallet(worker, 20000);
        ActivityController<CreateGoodOrderActivity> create = Robolectric.buildActivity(CreateGoodOrderActivity.class,
                buy(goodDetails("1"), 2)).setup();
        assertTrue(Host.waitUntil(() -> "张三".equals(text(create.get(), R.id.tv_name))));
        assertEquals("防砸安全鞋", text(create.get(), R.id.tv_good_name));
        assertEquals("尺码:43", text(create.get(), R.id.tv_type));

        create.get().findViewById(R.id.layout_address).performClick();
        ShadowActivity.IntentForResult toShips = next(create.get(), ShipsActivity.class);
        Activity ships = Robolectric.buildActivity(ShipsActivity.class, toShips.intent).setup().get();
        ListView list = ships.findViewById(R.id.lv_content);
        assertTrue(Host.waitUntil(() -> list.getAdapter().getCount() == 2));
        // Row 1 is 李四; the ships screen sets its result on the click, and that result is passed
        // back by hand.
        list.performItemClick(row(list, 1), 1, 1);
        shadowOf(create.get()).receiveResult(toShips.intent, shadowOf(ships).getResultCode(), shadowOf(ships).getResultIntent());
        assertEquals("李四", text(create.get(), R.id.tv_name));
        // image_add raises the quantity from 1 to 2, which gives the ¥178.00 on the pay screen.
        create.get().findViewById(R.id.image_add).performClick();

        create.get().findViewById(R.id.btn_submit).performClick();
        ShadowActivity.IntentForResult toPay = next(create.get(), PayGoodOrderActivity.class);
        Activity pay = Robolectric.buildActivity(PayGoodOrderActivity.class, toPay.intent).setup().get();
        assertEquals("¥178.00元", text(pay, R.id.tv_price));
        payFromWallet(pay);
        shadowOf(create.get()).receiveResult(toPay.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        Dialog success = ShadowDialog.getLatestDialog();
        assertEquals("支付成功", text(success.getWindow().getDecorView(), R.id.tv_status));
        success.findViewById(R.id.cancel_button).performClick();

        // Closing the success dialog opens the new order's details, where a paid order hides
        // btn_submit.
        Activity order = Host.open(Host.nextScreen());
        assertTrue(order instanceof GoodOrderDetailsActivity);
        assertTrue(Host.waitUntil(() -> "李四".equals(text(order, R.id.tv_name))));
        assertEquals("X2", text(order, R.id.tv_count));
        assertEquals(View.GONE, order.findViewById(R.id.btn_submit).getVisibility());
        synchronized (store) {
            assertEquals(2200, wallet.get("balance").getAsInt());
        }
    }

    @Test
    public void paysAPendingOrderAfterAnUnpaidPingppPayment() throws Exception {
        // One pending order (status "1") and one paid order: the all page lists both, and page 1
        // lists only the pending one.
        JsonObject pending = seedOrder("1");
        seedOrder("2");
        // The wallet holds 10000, enough for the 7000 order.
        Host.wallet(worker, 10000);
        Activity orders = Host.open(clickInMyTab(MainActivity.class, R.id.layout_order));
        assertTrue(orders instanceof ShopOrderListActivity);
        ListView all = orderList(orders, 0);
        assertTrue(Host.waitUntil(() -> all.getAdapter().getCount() == 2));
        ((ViewPager) orders.findViewById(R.id.viewPager)).setCurrentItem(1);
        ListView waiting = orderList(orders, 1);
        assertTrue(Host.waitUntil(() -> waiting.getAdapter().getCount() == 1));

        // row binds a fresh view, so tapping its tv_status runs the same listener the list's own
        // row would.
        View row = row(waiting, 0);
        assertEquals("立即支付", text(row, R.id.tv_status));
        row.findViewById(R.id.tv_status).performClick();
        // The pending order's amont 3500 with num 2 shows as ¥70.00.
        Activity pay = Robolectric.buildActivity(PayGoodOrderActivity.class, next(orders, PayGoodOrderActivity.class).intent)
                .setup().get();
        assertEquals("¥70.00元", text(pay, R.id.tv_price));
        // layout_wx switches to a Pingpp channel; the cancelled answer leaves the order unpaid.
        pay.findViewById(R.id.layout_wx).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        answerPingpp(pay);
        assertEquals("用户取消支付", ShadowToast.getTextOfLatestToast());

        // Clicking the row as a list item opens the order details, which must still read 未支付.
        waiting.performItemClick(row, 0, 0);
        ActivityController<GoodOrderDetailsActivity> details = Robolectric.buildActivity(GoodOrderDetailsActivity.class,
                Host.nextScreen()).setup();
        assertTrue(Host.waitUntil(() -> "支付时间：未支付".equals(text(details.get(), R.id.tv_pay_time))));
        details.get().findViewById(R.id.btn_submit).performClick();
        ShadowActivity.IntentForResult toPay = next(details.get(), PayGoodOrderActivity.class);
        Activity payAgain = Robolectric.buildActivity(PayGoodOrderActivity.class, toPay.intent).setup().get();
        payFromWallet(payAgain);
        shadowOf(details.get()).receiveResult(toPay.intent, shadowOf(payAgain).getResultCode(), shadowOf(payAgain).getResultIntent());
        // Today's date in the default time zone; after the wallet payment the pay time must start
        // with it, while the creation time stays LONG_AGO.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        assertTrue(Host.waitUntil(() -> text(details.get(), R.id.tv_pay_time).startsWith("支付时间 " + today)));
        assertEquals("创建时间 " + new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(Long.parseLong(LONG_AGO) * 1000)),
                text(details.get(), R.id.tv_order_time));
        assertEquals(View.GONE, details.get().findViewById(R.id.btn_submit).getVisibility());
        synchronized (store) {
            // The seeded object's status must turn to "2", the paid status.
            assertEquals("2", pending.get("status").getAsString());
        }
    }

    @Test
    public void managesAddressesFromMyTab() throws Exception {
        ActivityController<ShipsActivity> ships = Robolectric.buildActivity(ShipsActivity.class,
                clickInMyTab(MainActivity.class, R.id.layout_ship)).setup();
        StatusLayout status = ships.get().findViewById(R.id.statusLayout);
        // A new worker has no addresses, so the list first shows not_data.
        assertTrue(Host.waitUntil(() -> status.getStatus() == StatusType.not_data));
        ListView list = ships.get().findViewById(R.id.lv_content);

        ships.get().findViewById(R.id.image_add).performClick();
        // pickRegion true fills every field, and the picker's first entries give 北京市北京市东城区; this
        // first address becomes the default.
        editAddress(ships.get(), "王五", true);
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.waitUntil(() -> list.getAdapter().getCount() == 1));
        View first = row(list, 0);
        assertEquals("北京市北京市东城区建设路1号", text(first, R.id.tv_address));
        assertEquals("默认地址", text(first, R.id.checkBox));

        first.findViewById(R.id.btn_edit).performClick();
        // The edit changes only the name, and the other fields keep their values.
        editAddress(ships.get(), "王六", false);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.waitUntil(() -> "王六".equals(text(row(list, 0), R.id.tv_name))));

        ships.get().findViewById(R.id.image_add).performClick();
        editAddress(ships.get(), "赵七", true);
        assertTrue(Host.waitUntil(() -> list.getAdapter().getCount() == 2));
        // Tapping row 1's checkbox makes 赵七 the default, so row 0 must switch to 设为默认.
        row(list, 1).findViewById(R.id.checkBox).performClick();
        assertTrue(Host.waitUntil(() -> "设为默认".equals(text(row(list, 0), R.id.checkBox))));
        assertEquals("默认地址", text(row(list, 1), R.id.checkBox));

        // Deleting needs the confirm dialog's 确定 button; 王六 goes and 赵七 is left.
        row(list, 0).findViewById(R.id.btn_delete).performClick();
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        assertTrue(Host.waitUntil(() -> list.getAdapter().getCount() == 1));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("赵七", text(row(list, 0), R.id.tv_name));
    }

    /** Fills the address screen the ships screen started (name, phone, region from the picker, street) and saves it. */
    private void editAddress(Activity ships, String name, boolean pickRegion) {
        // The ships screen must have started ModifyShipActivity for a result; next returns that
        // request.
        ShadowActivity.IntentForResult toModify = next(ships, ModifyShipActivity.class);
        Activity modify = Robolectric.buildActivity(ModifyShipActivity.class, toModify.intent).setup().get();
        ((EditText) modify.findViewById(R.id.edit_name)).setText(name);
        if (pickRegion) {
            ((EditText) modify.findViewById(R.id.edit_phone)).setText("13800001111");
            ((EditText) modify.findViewById(R.id.edit_address)).setText("建设路1号");
            modify.findViewById(R.id.tv_city).performClick();
            confirmPicker();
            assertEquals("北京市北京市东城区", text(modify, R.id.tv_city));
        }
        modify.findViewById(R.id.btn_submit).performClick();
        assertTrue(Host.waitUntil(modify::isFinishing));
        // Only the result code goes back, with no data intent.
        shadowOf(ships).receiveResult(toModify.intent, shadowOf(modify).getResultCode(), null);
    }

    /** GoodDetailsActivity as a favourites row opens it, once its details have arrived. */
    private Activity goodDetails(String sgId) {
        Activity details = Robolectric.buildActivity(GoodDetailsActivity.class, new Intent().putExtra("sg_id", sgId)).setup().get();
        StatusLayout status = details.findViewById(R.id.statusLayout);
        // successed means the good's details have loaded; the buy button and a web description
        // over https are then present.
        assertTrue(Host.waitUntil(() -> status.getStatus() == StatusType.successed));
        assertEquals(View.VISIBLE, details.findViewById(R.id.layout_buy).getVisibility());
        assertTrue(shadowOf((WebView) details.findViewById(R.id.tv_info)).getLastLoadedUrl().startsWith("https://"));
        return details;
    }

    /** Opens the buy popup, picks the spec value at the index and buys one. */
    private Intent buy(Activity details, int specIndex) {
        details.findViewById(R.id.layout_buy).performClick();
        // latestPopup returns the buy popup's view; the first row of its spec list holds a grid of
        // values.
        View popup = latestPopup();
        assertEquals("¥89.00", text(popup, R.id.tv_price));
        ListView specs = popup.findViewById(R.id.listView);
        AdapterView<?> values = row(specs, 0).findViewById(R.id.gridView);
        // The value's row is bound fresh and passed as the clicked view, with position and id both
        // set to the index.
        values.performItemClick(row(values, specIndex), specIndex, specIndex);
        popup.findViewById(R.id.btn_pay).performClick();
        return Host.nextScreen();
    }

    /** Pays on the pay screen by balance (its default) with the pay password, and waits for the screen to close. */
    private void payFromWallet(Activity pay) {
        // With no channel chosen, the pay screen uses the balance and starts YuePayActivity for a
        // result.
        pay.findViewById(R.id.btn_pay).performClick();
        ShadowActivity.IntentForResult toYue = next(pay, YuePayActivity.class);
        Activity yue = Robolectric.buildActivity(YuePayActivity.class, toYue.intent).setup().get();
        EditText password = yue.findViewById(R.id.editText);
        password.setText(PASSWORD);
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(Host.waitUntil(yue::isFinishing));
        shadowOf(pay).receiveResult(toYue.intent, shadowOf(yue).getResultCode(), null);
        // Once the balance result arrives, the pay screen must be finishing.
        assertTrue(pay.isFinishing());
    }

    private static ListView orderList(Activity orders, int page) {
        // Counts only top-level ShopOrderListFragments, in manager order. Unlike the course lookup
        // it does not wait for rows, so callers wait for their counts.
        int seen = 0;
        for (Fragment fragment : ((FragmentActivity) orders).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ShopOrderListFragment && seen++ == page) {
                return fragment.getView().findViewById(R.id.lv_content);
            }
        }
        throw new AssertionError("no order page " + page);
    }

    private JsonObject seedAddress(String receiver, String isDefault) {
        synchronized (store) {
            JsonObject address = new JsonObject();
            // addr_id comes from the store's addresses counter.
            address.addProperty("addr_id", store.nextId("addresses"));
            address.addProperty("uid", worker.uid);
            address.addProperty("receiver", receiver);
            address.addProperty("receiver_phone", "13800002222");
            address.addProperty("province", "广东省");
            address.addProperty("city", "深圳市");
            address.addProperty("area", "南山区");
            address.addProperty("addr", "科技园8号");
            // is_default is a string, "1" for the default address and "0" otherwise.
            address.addProperty("is_default", isDefault);
            store.table("addresses").add(address);
            return address;
        }
    }

    /** A goods order of two ABS helmets (yellow), made long ago, as Order.create leaves it; status "2" is paid. */
    private JsonObject seedOrder(String status) {
        synchronized (store) {
            JsonObject order = new JsonObject();
            order.addProperty("so_id", store.nextId("orders"));
            order.addProperty("code", "SGTEST" + order.get("so_id").getAsString());
            order.addProperty("uid", worker.uid);
            order.addProperty("type", "2");
            order.addProperty("status", status);
            // amont 3500 with num 2 is what the pay screen shows as ¥70.00.
            order.addProperty("amont", 3500);
            order.addProperty("num", 2);
            order.addProperty("create_at", LONG_AGO);
            // Unpaid orders keep pay_at "0", which the details show as 未支付; a paid one reuses
            // LONG_AGO.
            order.addProperty("pay_at", "2".equals(status) ? LONG_AGO : "0");
            order.addProperty("sg_id", "2");
            JsonObject good = new JsonObject();
            good.addProperty("sg_id", "2");
            good.addProperty("title", "ABS安全帽");
            good.addProperty("banner", "http://h5.service.example/files/shop-2.png");
            good.addProperty("price", 3500);
            good.addProperty("stack", "300");
            order.add("good", good);
            JsonObject spec = new JsonObject();
            spec.addProperty("颜色", "黄色");
            order.add("spec", spec);
            order.addProperty("contact", "张三");
            order.addProperty("mobile", "13800002222");
            order.addProperty("address", "广东省深圳市南山区科技园8号");
            store.table("orders").add(order);
            return order;
        }
    }
}
