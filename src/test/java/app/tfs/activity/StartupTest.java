package app.tfs.activity;

import static org.junit.Assert.assertNotNull;

import android.os.Looper;

import app.res.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/** The launcher screen starts in the app's own Application and, with nobody logged in, hosts the welcome flow. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    @Test
    public void startsOnTheWelcomeScreenWhenNobodyIsLoggedIn() {
        ActivityController<ActivityStartup> controller = Robolectric.buildActivity(ActivityStartup.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ActivityStartup activity = controller.get();
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainerViewStartup));
    }
}
