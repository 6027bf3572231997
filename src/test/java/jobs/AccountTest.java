/*
 * Runs account flows end to end under Robolectric against an in-process backend started fresh in
 * setUp, whose Store rows the tests seed and then check. Each flow clicks real views, takes the
 * intent of the screen the app asked to start from Host.nextScreen(), and opens it. When a child
 * screen finishes, returnResult hands its result back to the screen that started it, so a test
 * must keep the starting intent to pair them. Network answers arrive asynchronously, so checks
 * that depend on them poll with Host.waitUntil. User types used here are 0 for none chosen yet, 1
 * for worker and 2 for company, as the assertions on user_type and on the main screen reached
 * show.
 */
package jobs;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;

import app.user.UserStorage;

import backend.Store;

import com.elberix.company.activity.CreateGestureActivity;
import com.elberix.company.activity.ForgetPasswordActivity;
import com.elberix.company.activity.GestureLoginActivity;
import com.elberix.company.activity.SettingForCompanyActivity;
import com.elberix.company.activity.UserInfoActivity;
import com.galnelor.R;
import com.galnelor.staff.activity.AdActivity;
import com.galnelor.staff.activity.GuideActivity;
import com.galnelor.staff.activity.LoginActivity;
import com.galnelor.staff.activity.MainActivity;
import com.galnelor.staff.activity.SelectTypeActivity;
import com.galnelor.staff.activity.SettingTypeActivity;
import com.galnelor.staff.activity.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Views.*;

/** Open the app, register, log in, forgotten password, identity and categories, switch, log out, gesture lock. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Plain password of the users created here; userWithPassword stores Host.encode of it, the
     * same form registration is checked to store.
     */
    private static final String PASSWORD = "abc123";

    private Store store;

    @Before
    public void setUp() throws IOException {
        store = Host.startBackend().store();
        Application app = RuntimeEnvironment.getApplication();
        // Grants these runtime permissions to the application before any screen starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE);
        // Clears any saved user so openApp reaches the login screen unless a test calls
        // Host.loginAs first.
        UserStorage.getInstance(app).setUserInfo(null);
    }

    @Test
    public void openTheAppAndRegisterANewPhone() throws Exception {
        Activity login = openApp();
        assertTrue(login instanceof LoginActivity);

        login.findViewById(R.id.btn_register).performClick();
        // Kept so the register screen's result can later be returned to login.
        Intent toRegister = Host.nextScreen();
        Activity register = open(toRegister);
        register.findViewById(R.id.btn_agreement).performClick();
        WebView terms = open(Host.nextScreen()).findViewById(R.id.wv_terms_of_use);
        assertEquals("file:///android_asset/TermsOfUse.html", shadowOf(terms).getLastLoadedUrl());
        // Also checks that the page loaded above exists among the app's assets.
        assertNotNull(register.getAssets().open("TermsOfUse.html"));

        String phone = Host.newPhone();
        type(register, R.id.edit_phone, phone);
        register.findViewById(R.id.btn_code).performClick();
        // The code is requested asynchronously; poll until the backend has recorded one for this
        // phone.
        assertTrue(Host.waitUntil(() -> verifyCode(phone) != null));
        type(register, R.id.edit_code, verifyCode(phone));
        type(register, R.id.edit_password, PASSWORD);
        register.findViewById(R.id.btn_register).performClick();
        // Registering before ticking the agreement box is refused with a toast, so the box is
        // ticked and the button pressed again.
        assertEquals("请先同意用户服务协议", ShadowToast.getTextOfLatestToast());
        register.findViewById(R.id.checkBox).performClick();
        register.findViewById(R.id.btn_register).performClick();
        assertTrue(Host.waitUntil(register::isFinishing));

        // Returning the result makes login fill in the new phone and move on to type selection, as
        // the next checks show.
        returnResult(login, toRegister, register);
        assertEquals(SelectTypeActivity.class.getName(), Host.nextScreen().getComponent().getClassName());
        assertEquals(phone, text(login, R.id.edit_phone));
        assertEquals(Host.encode(PASSWORD), store.userByMobile(phone).password);
    }

    @Test
    public void wrongPasswordShowsItsMessage() throws Exception {
        Store.User user = userWithPassword(1);
        Activity login = openApp();
        logIn(login, user.mobile, "wrong99");
        // The wrong password and an unregistered phone each produce their own toast; both come
        // back asynchronously, hence the polling.
        assertTrue(Host.waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast())));
        logIn(login, Host.newPhone(), PASSWORD);
        assertTrue(Host.waitUntil(() -> "该手机号还未注册".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void logOutThenLogInAgain() throws Exception {
        Store.User user = userWithPassword(1);
        // Logged in before opening, so the app goes past login straight to the main screen.
        Host.loginAs(user);
        Activity main = openApp();
        assertTrue(main instanceof MainActivity);

        Activity settings = openSettings(main);
        settings.findViewById(R.id.btn_exit).performClick();
        // Exit asks for confirmation in a dialog; its confirm button finishes the settings screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertTrue(settings.isFinishing());
        // openSettings does not return the intent it opened, so an intent naming the settings
        // class is built for returnResult.
        returnResult(main, new Intent(main, SettingForCompanyActivity.class), settings);
        // The logout result clears the stored user, after which main starts the login screen.
        assertEquals(null, UserStorage.getInstance(main).getUserInfo());

        Activity login = open(Host.nextScreen());
        assertTrue(login instanceof LoginActivity);
        logIn(login, user.mobile, PASSWORD);
        assertEquals(MainActivity.class.getName(), Host.nextScreen().getComponent().getClassName());
    }

    @Test
    public void forgottenPasswordThenLogInWithTheNewOne() throws Exception {
        Store.User user = userWithPassword(1);
        Activity login = openApp();
        login.findViewById(R.id.btn_forgetPassword).performClick();
        Intent toForget = Host.nextScreen();
        Activity forget = open(toForget);
        assertTrue(forget instanceof ForgetPasswordActivity);

        type(forget, R.id.edit_phone, user.mobile);
        forget.findViewById(R.id.btn_code).performClick();
        // Waits for the sent-code toast so the backend has a code before it is read.
        assertTrue(Host.waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
        type(forget, R.id.edit_code, verifyCode(user.mobile));
        type(forget, R.id.edit_password, "new456");
        forget.findViewById(R.id.btn_submit).performClick();
        assertTrue(Host.waitUntil(forget::isFinishing));

        returnResult(login, toForget, forget);
        // Login gets the phone back from the reset screen's result and shows it.
        assertEquals(user.mobile, text(login, R.id.edit_phone));
        type(login, R.id.edit_password, "new456");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(MainActivity.class.getName(), Host.nextScreen().getComponent().getClassName());
    }

    @Test
    public void workerWithCategoriesReachesStaffMain() throws Exception {
        Store.User user = userWithPassword(0);
        Activity login = openApp();
        // Type 0 means no type chosen yet, so login leads to type selection.
        logIn(login, user.mobile, PASSWORD);
        Intent toType = Host.nextScreen();
        Activity selectType = open(toType);
        selectType.findViewById(R.id.btn_worker).performClick();
        Intent toCategory = Host.nextScreen();
        Activity selectCategory = open(toCategory);

        GridView grid = selectCategory.findViewById(R.id.gridView);
        // The adapter appears only once the category list has loaded.
        assertTrue(Host.waitUntil(() -> grid.getAdapter() != null));
        for (int i = 0; i < 6; i++) {
            // Six taps: the sixth is refused with a toast because at most five may be chosen,
            // which the stored count of 5 confirms below.
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        }
        assertEquals("最多可选五个工种", ShadowToast.getTextOfLatestToast());
        selectCategory.findViewById(R.id.btn_submit).performClick();
        assertTrue(Host.waitUntil(selectCategory::isFinishing));

        // Results unwind in reverse order: categories to type selection, then type selection to
        // login, which then starts the staff main screen.
        returnResult(selectType, toCategory, selectCategory);
        returnResult(login, toType, selectType);
        assertEquals(MainActivity.class.getName(), Host.nextScreen().getComponent().getClassName());
        assertEquals(5, user.categorys.size());
        assertEquals("1", user.isset_cate);
    }

    @Test
    public void companyUserReachesCompanyMain() throws Exception {
        Store.User user = userWithPassword(0);
        Activity login = openApp();
        logIn(login, user.mobile, PASSWORD);
        Intent toType = Host.nextScreen();
        Activity selectType = open(toType);
        selectType.findViewById(R.id.btn_company).performClick();
        assertTrue(Host.waitUntil(selectType::isFinishing));

        returnResult(login, toType, selectType);
        assertEquals(com.elberix.company.activity.MainActivity.class.getName(), Host.nextScreen().getComponent().getClassName());
        assertEquals(2, user.user_type);
    }

    @Test
    public void companySwitchesToWorker() throws Exception {
        Store.User user = Host.newUser(2);
        user.isset_cate = "1";
        Host.loginAs(user);
        Activity main = openApp();
        assertTrue(main instanceof com.elberix.company.activity.MainActivity);

        Activity settings = openSettings(main);
        settings.findViewById(R.id.btn_change).performClick();
        Intent toType = Host.nextScreen();
        Activity settingType = open(toType);
        assertTrue(settingType instanceof SettingTypeActivity);
        settingType.findViewById(R.id.btn_change).performClick();
        // Switching type finishes the type screen once the backend answers.
        assertTrue(Host.waitUntil(settingType::isFinishing));
        returnResult(settings, toType, settingType);

        settings.findViewById(R.id.image_back).performClick();
        // Going back from settings and returning its result makes main start the staff main
        // screen, and the stored type becomes 1.
        returnResult(main, new Intent(main, SettingForCompanyActivity.class), settings);
        assertEquals(MainActivity.class.getName(), Host.nextScreen().getComponent().getClassName());
        assertEquals(1, user.user_type);
    }

    @Test
    public void gestureLockSetThenAskedAtStart() throws Exception {
        Store.User user = userWithPassword(2);
        Host.loginAs(user);
        Activity main = openApp();
        myTab(main).findViewById(R.id.tv_name).performClick();
        Activity profile = open(Host.nextScreen());
        assertTrue(profile instanceof UserInfoActivity);
        // The profile loads asynchronously; wait until the name row shows the user's name.
        assertTrue(Host.waitUntil(() -> user.username.equals(rightText(profile, R.id.layout_user))));

        // The gesture row asks for the account password in a dialog with a text field before the
        // create screen opens.
        profile.findViewById(R.id.layout_gesture).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.content_text)).setText(PASSWORD);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        Activity create = open(Host.nextScreen());
        assertTrue(create instanceof CreateGestureActivity);
        // Drawn twice: once to set the pattern and once to confirm it.
        draw(create, 0, 1, 2, 4);
        draw(create, 0, 1, 2, 4);
        assertEquals("手势密码设置成功", ShadowToast.getTextOfLatestToast());

        // With a pattern set, opening the app again lands on the gesture lock, and drawing the
        // same dots leads to the company main screen.
        Activity lock = openApp();
        assertTrue(lock instanceof GestureLoginActivity);
        draw(lock, 0, 1, 2, 4);
        assertEquals(com.elberix.company.activity.MainActivity.class.getName(), Host.nextScreen().getComponent().getClassName());
    }

    /** Starts the launcher and goes past the guide (its start button) and the splash ad; answers the screen after them. */
    private Activity openApp() throws Exception {
        // The guide is handled only if the app shows it, so both first and later launches get
        // through.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Activity screen = open(Host.nextScreen());
        if (screen instanceof GuideActivity) {
            screen.findViewById(R.id.splase_start_btn).performClick();
            screen = open(Host.nextScreen());
        }
        assertTrue(screen instanceof AdActivity);
        return open(Host.nextScreen());
    }

    /** From either side's 我的 tab, the settings screen. */
    private Activity openSettings(Activity main) throws Exception {
        myTab(main).findViewById(R.id.image_setting).performClick();
        return open(Host.nextScreen());
    }

    private void logIn(Activity login, String phone, String password) {
        type(login, R.id.edit_phone, phone);
        type(login, R.id.edit_password, password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** Draws a gesture through the dots (0-8, left to right, top to bottom) on the screen's lock view. */
    private void draw(Activity screen, int... dots) {
        View view = screen.findViewById(R.id.gestureView);
        // Each dot sits at the centre of a 3 by 3 grid cell; for a 300 by 300 view, cell is 100
        // and dot 4 is at (150, 150).
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        long time = SystemClock.uptimeMillis();
        // Runs one step past the dots: for 0, 1, 2, 4 it sends DOWN at 0, MOVE at 1, 2 and 4, then
        // UP again at 4.
        for (int i = 0; i <= dots.length; i++) {
            int dot = dots[Math.min(i, dots.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, (dot % 3 + 0.5f) * cell, (dot / 3 + 0.5f) * cell, 0));
        }
    }

    private Store.User userWithPassword(int userType) throws IOException {
        Store.User user = Host.newUser(userType);
        user.password = Host.encode(PASSWORD);
        return user;
    }

    private String verifyCode(String phone) {
        // Reads under the store's monitor, the lock these tests also hold when they change store
        // objects.
        synchronized (store) {
            return store.verifyCode(phone);
        }
    }
}
