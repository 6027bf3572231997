/*
 * Runs the app from its welcome screen against the local backend and follows each screen the app
 * asks for, printing its class, until none comes within the wait. It asserts nothing and only
 * shows where the start path leads.
 */
package start;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.galnelor.staff.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;


/** The start: WelcomeActivity under Robolectric against the backend stand-in; prints each screen it reaches. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Host.startBackend();
        // Granted up front, so the app's permission checks pass and the path does not stop at a
        // request.
        Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        System.out.println("started " + screen.getClass().getName());
        // nextScreen waits up to its full limit before answering null, so the last step takes
        // about 10 s.
        for (Intent next = Host.nextScreen(); next != null; next = Host.nextScreen()) {
            screen = Host.open(next);
            System.out.println("reached " + screen.getClass().getName());
        }
    }
}
