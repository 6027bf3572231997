/*
 * Walks the worker's profile screens under Robolectric: writing and reopening a résumé, the
 * real-name check, the health certificate, and editing name, avatar, password and phone. Screens
 * started for a result are opened through answered, which records the request in requests. They
 * are closed through finishedInto, which waits for the screen to finish, hands its result back to
 * the starter and removes the entry, so the two calls must be paired per screen. Each test checks
 * its outcome on the worker's Store.User fields, or by opening a new instance of the screen and
 * reading what it loads.
 */
package jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import backend.Store;

import com.allen.library.SuperTextView;
import com.csm.Component.StatusLayout;
import com.csm.Component.StatusType;
import com.elberix.company.activity.ModifyUserAvatarActivity;
import com.elberix.company.bean.UploadPhoto;
import com.galnelor.R;
import com.galnelor.staff.activity.CertificationActivity;
import com.galnelor.staff.activity.CreateResumeActivity;
import com.galnelor.staff.activity.ExperienceActivity;
import com.galnelor.staff.activity.HealthActivity;
import com.galnelor.staff.activity.MainActivity;
import com.galnelor.staff.activity.ModifyPhoneActivity;
import com.galnelor.staff.activity.RealNameActivity;
import com.galnelor.staff.activity.ResumeCategoryActivity;
import com.galnelor.staff.activity.UserInfoForWorkerActivity;
import com.galnelor.staff.activity.WorkerDetailsForResume;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Views.*;

/** Résumé, real-name check, health certificate and profile, from the worker's 我的 tab. */
@RunWith(RobolectricTestRunner.class)
public class ResumeTest {
    /**
     * An 18-character ID number typed into the real-name form and expected back unchanged when the
     * screen is reopened.
     */
    private static final String ID_NUMBER = "11010519491231002X";

    private Store.User worker;

    @Before
    public void setUp() throws IOException {
        worker = Host.newUser(1);
        Host.loginAs(worker);
    }

    @Test
    public void writeResume() throws Exception {
        Activity resume = Host.open(clickInMyTab(MainActivity.class, R.id.tv_resume));
        // The résumé shows the worker's phone once its data has loaded, so the edits below start
        // on a loaded screen.
        assertTrue(Host.waitUntil(() -> text(resume, R.id.tv_phone).contains(worker.mobile)));

        // Basic info: name, sex, birthday (as its picker writes it), native place (first province and city), saved.
        ((EditText) resume.findViewById(R.id.edit_name)).setText("张三");
        ((TextView) resume.findViewById(R.id.tv_birthday)).setText("1988-06-15");
        // tv_native opens a region picker; confirmPicker accepts its first entries, which the
        // reopened screen shows as 北京市东城区.
        resume.findViewById(R.id.radio_male).performClick();
        resume.findViewById(R.id.tv_native).performClick();
        confirmPicker();
        // The birthday goes in as 1988-06-15 and must come back as 1988/06/15 after saving.
        resume.findViewById(R.id.btn_save_user).performClick();
        assertTrue(Host.waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(Host.waitUntil(() -> "1988/06/15".equals(text(resume, R.id.tv_birthday))));

        // Intention: salary band and self-evaluation, saved.
        resume.findViewById(R.id.tv_salary).performClick();
        confirmPicker();
        ((EditText) resume.findViewById(R.id.edit_infomation)).setText("肯吃苦+耐劳");
        // Clears the first save's toast so the wait below sees this save's toast, which carries
        // the same text.
        ShadowToast.reset();
        resume.findViewById(R.id.btn_save_work).performClick();
        assertTrue(Host.waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast())));

        // Job categories: add the second one.
        resume.findViewById(R.id.tv_job).performClick();
        // answered checks the request's class, builds the screen and records the request for
        // finishedInto.
        Activity categories = answered(resume, ResumeCategoryActivity.class);
        GridView grid = categories.findViewById(R.id.gridView);
        assertTrue(Host.waitUntil(() -> grid.getAdapter() != null));
        // Position 1 is the second category; the reopened résumé is expected to list 木工、钢筋工.
        grid.performItemClick(null, 1, 1);
        categories.findViewById(R.id.btn_submit).performClick();
        finishedInto(categories, resume);

        // One work experience, dated today to today.
        resume.findViewById(R.id.layout_add_work).performClick();
        Activity experience = answered(resume, ExperienceActivity.class);
        ((EditText) experience.findViewById(R.id.edit_unit)).setText("宏达+建筑公司");
        // Both date fields take the picker's default, which the step comment says is today.
        for (int id : new int[]{R.id.tv_start_time, R.id.tv_end_time}) {
            experience.findViewById(id).performClick();
            confirmPicker();
        }
        experience.findViewById(R.id.btn_submit).performClick();
        finishedInto(experience, resume);

        // One certificate with a photo.
        resume.findViewById(R.id.layout_add_certification).performClick();
        Activity certificate = answered(resume, CertificationActivity.class);
        ((EditText) certificate.findViewById(R.id.edit_certification)).setText("电工证");
        certificate.findViewById(R.id.layout_add_certification).performClick();
        // pickImage answers the image request; btn_submit turns enabled only once the photo has
        // uploaded.
        pickImage(certificate);
        assertTrue(Host.waitUntil(() -> certificate.findViewById(R.id.btn_submit).isEnabled()));
        certificate.findViewById(R.id.btn_submit).performClick();
        finishedInto(certificate, resume);

        // Reopened, the résumé shows what was saved.
        Activity again = Host.open(new Intent(RuntimeEnvironment.getApplication(), CreateResumeActivity.class));
        // A new CreateResumeActivity instance loads again, so the checks below read what was
        // saved, not the first screen's fields.
        assertTrue(Host.waitUntil(() -> ((LinearLayout) again.findViewById(R.id.layout_certification)).getChildCount() == 1));
        assertEquals("张三", text(again, R.id.edit_name));
        assertEquals("北京市东城区", text(again, R.id.tv_native));
        assertEquals("1988/06/15", text(again, R.id.tv_birthday));
        // Confirming the birthday picker rewrites the field in the picker's 1988-06-15 form.
        again.findViewById(R.id.tv_birthday).performClick();
        confirmPicker();
        assertEquals("1988-06-15", text(again, R.id.tv_birthday));
        assertEquals("50以下", text(again, R.id.tv_salary));
        assertEquals("肯吃苦+耐劳", text(again, R.id.edit_infomation));
        assertEquals("木工、钢筋工", text(again, R.id.tv_job));
        // Each work row is a SuperTextView whose left text is the unit name.
        SuperTextView work = ((ViewGroup) again.findViewById(R.id.layout_works)).getChildAt(0).findViewById(R.id.layout);
        assertEquals("宏达+建筑公司", work.getLeftString());
        assertEquals("电工证", text(((ViewGroup) again.findViewById(R.id.layout_certification)).getChildAt(0), R.id.tv_title));

        // Preview: the worker's résumé as a company sees it.
        again.findViewById(R.id.btn_submit).performClick();
        // btn_submit previews the résumé in WorkerDetailsForResume, the company's view, whose
        // layout_bottom must be hidden here.
        Intent preview = Host.nextScreen();
        assertEquals(WorkerDetailsForResume.class.getName(), preview.getComponent().getClassName());
        Activity details = Host.open(preview);
        assertTrue(Host.waitUntil(() -> "张三".equals(text(details, R.id.tv_name))));
        assertEquals(View.GONE, details.findViewById(R.id.layout_bottom).getVisibility());
    }

    @Test
    public void verifyRealName() throws Exception {
        Activity realName = Host.open(fromProfile(R.id.layout_real_name));
        assertTrue(Host.waitUntil(() -> loaded(realName)));
        ((EditText) realName.findViewById(R.id.edit_name)).setText("王五");
        ((EditText) realName.findViewById(R.id.edit_card)).setText(ID_NUMBER);
        GridView photos = realName.findViewById(R.id.gridView);
        // Three photo slots. Before each upload the submit button must still be disabled, and it
        // becomes enabled only after the third. uploaded copies i + 1 because the lambda needs an
        // effectively final value.
        for (int i = 0; i < 3; i++) {
            assertFalse(realName.findViewById(R.id.btn_submit).isEnabled());
            photos.performItemClick(photos.getChildAt(i), i, i);
            pickImage(realName);
            int uploaded = i + 1;
            assertTrue(Host.waitUntil(() -> uploadedPhotos(realName) == uploaded));
        }
        assertTrue(realName.findViewById(R.id.btn_submit).isEnabled());
        realName.findViewById(R.id.btn_submit).performClick();
        assertTrue(Host.waitUntil(realName::isFinishing));
        // The worker's is_auth must read 2 once the submission has gone through.
        assertEquals(2, worker.is_auth);

        // A new instance shows the success tip, the saved name and number, and all 3 uploaded
        // photos.
        Activity again = Host.open(new Intent(RuntimeEnvironment.getApplication(), RealNameActivity.class));
        assertTrue(Host.waitUntil(() -> "认证成功！".equals(text(again, R.id.tv_tips))));
        assertEquals("王五", text(again, R.id.edit_name));
        assertEquals(ID_NUMBER, text(again, R.id.edit_card));
        assertEquals(3, uploadedPhotos(again));
    }

    @Test
    public void uploadHealthCertificate() throws Exception {
        Activity health = Host.open(fromProfile(R.id.layout_health));
        assertTrue(Host.waitUntil(() -> loaded(health)));
        health.findViewById(R.id.image).performClick();
        pickImage(health);
        assertTrue(Host.waitUntil(() -> health.findViewById(R.id.btn_submit).isEnabled()));
        health.findViewById(R.id.btn_submit).performClick();
        assertTrue(Host.waitUntil(health::isFinishing));

        Activity again = Host.open(new Intent(RuntimeEnvironment.getApplication(), HealthActivity.class));
        // Reopening shows the awaiting-review tip, and the button turns into 重新编辑.
        assertTrue(Host.waitUntil(() -> "信息已上传，等待审核。".equals(text(again, R.id.tv_tips))));
        assertEquals("重新编辑", text(again, R.id.btn_submit));
    }

    @Test
    public void editProfile() throws Exception {
        // Gives the worker a known login password so the change below can type the old one.
        worker.password = Host.encode("old123");
        Activity profile = Host.open(clickInMyTab(MainActivity.class, R.id.tv_name));
        assertTrue(Host.waitUntil(() -> worker.username.equals(rightText(profile, R.id.layout_user))));

        // Username, through the edit dialog.
        profile.findViewById(R.id.layout_user).performClick();
        // The username row opens a dialog with a text field; confirming it sends the new name.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.content_text)).setText("李四");
        dialog.findViewById(R.id.confirm_button).performClick();
        assertTrue(Host.waitUntil(() -> "李四".equals(worker.username)));

        // Avatar: pick, upload, save.
        profile.findViewById(R.id.layout_head).performClick();
        Activity avatar = answered(profile, ModifyUserAvatarActivity.class);
        avatar.findViewById(R.id.image).performClick();
        pickImage(avatar);
        finishedInto(avatar, profile);
        // The avatar URL must end with /files/ plus the uploaded avatar_id.
        assertTrue(Host.waitUntil(() -> worker.avatar != null));
        assertTrue(worker.avatar.endsWith("/files/" + worker.avatar_id));

        // Login password.
        profile.findViewById(R.id.layout_password).performClick();
        Activity password = Host.open(Host.nextScreen());
        ((EditText) password.findViewById(R.id.edit_old_password)).setText("old123");
        ((EditText) password.findViewById(R.id.edit_new_password)).setText("new456");
        ((EditText) password.findViewById(R.id.edit_password)).setText("new456");
        password.findViewById(R.id.btn_submit).performClick();
        assertTrue(Host.waitUntil(password::isFinishing));
        // The stored password must equal the encoded new one, which happens only if the old
        // password and the confirmation both matched.
        assertEquals(Host.encode("new456"), worker.password);

        // Phone: a code to the new number, then the change.
        String newPhone = Host.newPhone();
        profile.findViewById(R.id.layout_change_phone).performClick();
        Activity phone = answered(profile, ModifyPhoneActivity.class);
        ((EditText) phone.findViewById(R.id.edit_new_phone)).setText(newPhone);
        phone.findViewById(R.id.btn_code).performClick();
        // The code is read from the backend store for the new number; it stays null until btn_code
        // has requested one.
        assertTrue(Host.waitUntil(() -> Host.backend.store().verifyCode(newPhone) != null));
        ((EditText) phone.findViewById(R.id.edit_code)).setText(Host.backend.store().verifyCode(newPhone));
        phone.findViewById(R.id.btn_submit).performClick();
        finishedInto(phone, profile);
        assertEquals(newPhone, worker.mobile);

        // Reopened, the profile shows the new name.
        Activity again = Host.open(new Intent(RuntimeEnvironment.getApplication(), UserInfoForWorkerActivity.class));
        assertTrue(Host.waitUntil(() -> "李四".equals(rightText(again, R.id.layout_user))));
    }

    /** The screen one row of the profile (我的 → name) starts. */
    private static Intent fromProfile(int rowId) throws Exception {
        // Profile rows become visible only after loading, so the click waits for that.
        Activity profile = Host.open(clickInMyTab(MainActivity.class, R.id.tv_name));
        assertTrue(Host.waitUntil(() -> profile.findViewById(rowId).getVisibility() == View.VISIBLE));
        profile.findViewById(rowId).performClick();
        return Host.nextScreen();
    }

    /** Opens the screen the activity started for a result (checking its class). */
    private static Activity answered(Activity from, Class<? extends Activity> type) {
        // Fails unless the last click started the given type for a result.
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), request.intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(type, request.intent).setup().get();
        requests.put(screen, request);
        return screen;
    }

    /**
     * Static, so it outlives a single test. finishedInto removes each entry, but a screen opened
     * by answered and never finished stays in the map.
     */
    private static final Map<Activity, ShadowActivity.IntentForResult> requests = new HashMap<>();

    /** Waits until the screen closes, then hands its result back to the screen that started it. */
    private static void finishedInto(Activity screen, Activity from) {
        assertTrue(Host.waitUntil(screen::isFinishing));
        // A screen not opened through answered has no entry, and request.intent then throws
        // NullPointerException.
        ShadowActivity.IntentForResult request = requests.remove(screen);
        shadowOf(from).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // Host.settle runs before the caller goes on to read the starter's views.
        Host.settle();
    }

    private static boolean loaded(Activity activity) {
        // successed is the status the layout shows once the screen's data has loaded.
        return ((StatusLayout) activity.findViewById(R.id.statusLayout)).getStatus() == StatusType.successed;
    }

    private static int uploadedPhotos(Activity realName) {
        int count = 0;
        GridView photos = realName.findViewById(R.id.gridView);
        for (int i = 0; i < photos.getCount(); i++) {
            // A slot counts as uploaded when its UploadPhoto has a non-null path.
            if (((UploadPhoto) photos.getItemAtPosition(i)).getPath() != null) {
                count++;
            }
        }
        return count;
    }
}
