/*
 * Holds the view helpers the job tests share: opening screens while keeping their controllers,
 * returning results, switching tabs, turning wheel pickers, answering started screens, and reading
 * or finding views by text or type. Screens from open keep their controller in a map so
 * returnResult can pause and resume them later. Every wait goes through Host.waitUntil, and most
 * searches walk the whole tree under a view in order, parents first.
 */
package start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.allen.library.SuperTextView;
import com.flyco.tablayout.CommonTabLayout;
import com.galnelor.R;
import com.pingplusplus.android.PaymentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the job tests do with screens and their views: open and return, find, read, type, tap tabs, pickers and lists. */
public class Views {
    /**
     * Maps each screen to the controller that built it; only screens from this class's open are in
     * it.
     */
    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    /** Starts the screen an intent names, as the system would, and keeps its controller for this test (Host.open keeps none). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        // Drops screens of an earlier application, that is, earlier tests, so old screens are not
        // kept or found.
        controllers.keySet().removeIf(screen -> screen.getApplication() != RuntimeEnvironment.getApplication());
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** The controller of a screen that open started. */
    public static ActivityController<?> controller(Activity screen) {
        return controllers.get(screen);
    }

    /** The closed child's result reaches the parent (started by open) as Android delivers it: paused, the result, resumed. */
    public static void returnResult(Activity parent, Intent request, Activity child) {
        // The parent must come from open, or its controller is null and this throws.
        controller(parent).pause();
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        controller(parent).resume();
    }

    /** Taps the main screen's bottom tab at the index (either side's) and answers the page it shows. */
    public static View tab(Activity main, int index) {
        // The index counts the tab layout's children, so it must match the tab's place.
        find(main.getWindow().getDecorView(), CommonTabLayout.class).getChildAt(index).performClick();
        // A waitUntil that is always true just turns the looper 100 ms, letting the page switch
        // happen.
        Host.waitUntil(() -> true);
        ViewPager pages = main.findViewById(R.id.viewPager);
        // The adapter must be a FragmentPagerAdapter, and the fragment must already have its view.
        return ((FragmentPagerAdapter) pages.getAdapter()).getItem(pages.getCurrentItem()).getView();
    }

    /** Taps the main screen's last tab, 我的, and answers its page. */
    public static View myTab(Activity main) {
        ViewGroup tabs = find(main.getWindow().getDecorView(), CommonTabLayout.class);
        int last = tabs.getChildCount() - 1;
        // Checks that the last tab is 我的 before tapping it, so a changed tab order fails here with
        // a clear message.
        assertEquals("我的", ((TextView) ((ViewGroup) tabs.getChildAt(last)).getChildAt(1)).getText().toString());
        return tab(main, last);
    }

    /** Starts a main screen of the type on its 我的 tab, taps the view and answers the screen it asks for. */
    public static Intent clickInMyTab(Class<? extends Activity> mainType, int id) {
        myTab(Robolectric.buildActivity(mainType).setup().get()).findViewById(id).performClick();
        return Host.nextScreen();
    }

    /** Turns the first wheel (a date's year) of the picker that the last tap opens one step on, then confirms. */
    public static void nextYearAndConfirm() throws ReflectiveOperationException {
        assertTrue(Host.waitUntil(() -> ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class) != null));
        NumberPicker year = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class);
        // setValueInternal is private; passing true notifies the picker's listener, as a finger
        // turn would.
        Method set = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        set.setAccessible(true);
        // Moves the first wheel found, in tree order, one step up.
        set.invoke(year, year.getValue() + 1, true);
        confirmPicker();
    }

    /** Presses 确定 on the wheel picker that the last tap opens, once it shows; its wheels keep their choice. */
    public static void confirmPicker() {
        View[] confirm = new View[1];
        // The button is stored while the condition is checked, so the click below uses the very
        // view that was found.
        assertTrue(Host.waitUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing()
                    && (confirm[0] = findText(dialog.getWindow().getDecorView(), "确定")) != null;
        }));
        confirm[0].performClick();
        Host.waitUntil(() -> true);
    }

    /** Turns the wheel that shows the label, on the picker that the last tap opens, to it; then confirms the picker. */
    public static void pick(String label) throws ReflectiveOperationException {
        NumberPicker[] wheel = new NumberPicker[1];
        assertTrue(Host.waitUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog == null || !dialog.isShowing()) {
                return false;
            }
            for (View view : all(dialog.getWindow().getDecorView())) {
                // Only wheels that show text labels are searched; a plain numeric wheel has none.
                String[] values = view instanceof NumberPicker ? ((NumberPicker) view).getDisplayedValues() : null;
                if (values != null && Arrays.asList(values).contains(label)) {
                    wheel[0] = (NumberPicker) view;
                    return true;
                }
            }
            return false;
        }));
        Method set = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        set.setAccessible(true);
        // Uses the label's place in the displayed values as the new value.
        set.invoke(wheel[0], Arrays.asList(wheel[0].getDisplayedValues()).indexOf(label), true);
        confirmPicker();
    }

    /** The next screen the activity started for a result, of the type (earlier starts are skipped). */
    public static ShadowActivity.IntentForResult next(Activity activity, Class<? extends Activity> type) {
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        // Each call takes a started intent off the queue, so starts of other types are dropped
        // while this waits.
        assertTrue(Host.waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivityForResult()) != null
                && next[0].intent.getComponent().getClassName().equals(type.getName())));
        return next[0];
    }

    /** Runs the Ping++ stand-in's screen that the payment screen started, and hands its answer back. */
    public static void answerPingpp(Activity pay) {
        ShadowActivity.IntentForResult charge = next(pay, PaymentActivity.class);
        // The payment screen is built from the charge intent, and its result is handed back at
        // once.
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, charge.intent).setup().get();
        shadowOf(pay).receiveResult(charge.intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
    }

    /** Answers the picture selector that the screen started with a small image file, as the gallery would. */
    public static void pickImage(Activity screen) throws IOException {
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // Kept in the screen's cache directory, so it can be read back through a file Uri.
        File image = File.createTempFile("photo", ".png", screen.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(image)) {
            // Writes the bytes decoded from this Base64 constant as the image file.
            out.write(java.util.Base64.getDecoder().decode(
                    "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg=="));
        }
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
    }

    /** Drags the list's container upwards, past the load-more distance, at the list's end. */
    public static void pullUp(View refreshLayout, ListView list) {
        // Jumps to the last row, then waits until the list can no longer scroll down, since
        // loading more needs the list at its end.
        list.setSelection(list.getCount() - 1);
        Host.waitUntil(() -> !list.canScrollVertically(1));
        long time = SystemClock.uptimeMillis();
        // Starts 10 px above the bottom edge, so the drag begins inside the layout.
        float y = refreshLayout.getHeight() - 10;
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Eight moves of 50 px, 400 px in all, with the same time stamp on every event.
        for (int dy = 50; dy <= 400; dy += 50) {
            refreshLayout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 10, y - dy, 0));
        }
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 10, y - 400, 0));
    }

    /** The content of the popup shown last, or null when none has shown. */
    public static View latestPopup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup == null ? null : popup.getContentView();
    }

    /** The row view at the position, as the list's adapter makes it. */
    public static View row(AdapterView<?> list, int position) {
        // A null convertView makes the adapter build a new row from its current data, not the one
        // on screen.
        return list.getAdapter().getView(position, null, list);
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Throws when the id is missing or is not a TextView; inside waitUntil that just means "not
     * yet".
     */
    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The right-hand text of a SuperTextView row. */
    public static String rightText(Activity screen, int id) {
        return ((SuperTextView) screen.findViewById(id)).getRightString();
    }

    /** Every text shown under the view, in order, each followed by |. */
    public static String texts(View view) {
        StringBuilder text = new StringBuilder();
        for (View each : all(view)) {
            if (each instanceof TextView) {
                text.append(((TextView) each).getText()).append('|');
            }
        }
        return text.toString();
    }

    /** The first view under root (or root) that shows exactly the text. */
    public static View findText(View root, String text) {
        for (View view : all(root)) {
            if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
                return view;
            }
        }
        return null;
    }

    /** The first view of the type under root (or root). */
    public static <T extends View> T find(View root, Class<T> type) {
        for (View view : all(root)) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        return null;
    }

    /** The view and all views under it, parents before children. */
    private static List<View> all(View view) {
        List<View> views = new ArrayList<>();
        views.add(view);
        // The loop also stops at once for a view that is not a group; hidden views are included
        // too.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            views.addAll(all(((ViewGroup) view).getChildAt(i)));
        }
        return views;
    }
}
