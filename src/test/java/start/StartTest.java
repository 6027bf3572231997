/*
 * Checks the order of the start screens for a user who is not logged in: on a first run the guide
 * comes before the ad and the login, and on a later start the ad comes straight away. setUp starts
 * the backend, grants the permissions and clears any stored login; each test builds the welcome
 * screen and then follows the intents one at a time through open.
 */
package start;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import app.user.UserStorage;

import com.galnelor.R;
import com.galnelor.staff.activity.AdActivity;
import com.galnelor.staff.activity.GuideActivity;
import com.galnelor.staff.activity.LoginActivity;
import com.galnelor.staff.activity.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import storage.PreferenceStore;
import util.AppInfoUtil;

import static org.junit.Assert.assertEquals;

/** The start: WelcomeActivity against the backend stand-in, whose welcome space has one banner. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        Host.startBackend();
        app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        UserStorage.getInstance(app).setUserInfo(null); // no one logged in (the storage outlives a test)
    }

    @Test
    public void firstRunShowsTheGuideThenTheAdThenLogin() throws Exception {
        // No version code has been stored, which this test relies on to make it a first run.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Activity guide = open(GuideActivity.class);

        // Leaving the guide is what leads on to the ad.
        guide.findViewById(R.id.splase_start_btn).performClick();
        open(AdActivity.class);
        open(LoginActivity.class);
    }

    @Test
    public void secondStartShowsTheAdThenLogin() throws Exception {
        // Storing the current version code is what makes this a later start, so the welcome screen
        // skips the guide.
        new PreferenceStore(app).putInt("versionCode", AppInfoUtil.getVersionCode(app));
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Activity ad = open(AdActivity.class);

        // Closing the ad leads on to the login.
        ad.findViewById(R.id.layout_close).performClick();
        open(LoginActivity.class);
    }

    /** Checks that the next screen the app asks for is the expected one, and opens it. */
    private static Activity open(Class<? extends Activity> expected) throws Exception {
        Intent next = Host.nextScreen();
        // When no screen comes, the comparison with null fails with the expected name instead of a
        // NullPointerException.
        assertEquals(expected.getName(), next == null ? null : next.getComponent().getClassName());
        return Host.open(next);
    }
}
