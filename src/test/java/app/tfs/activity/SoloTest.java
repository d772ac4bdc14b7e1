/*
 * Starts the solo flavour from a cold start on a device whose model is set before the application
 * is created, and checks the solo home: its menu, a spotlight banner opening a category, and a
 * library tab that shows the solo settings. The custom runner sets the app.flavour property in a
 * static block, so it is in place before the app's classes load, and the lazy application lets the
 * test set the device model before getApplication creates the app. The test then logs in, runs
 * ActivityStartup until it finishes and starts home from the intent it sent.
 */
package app.tfs.activity;

import static app.tfs.activity.Home.find;
import static app.tfs.activity.Home.text;
import static app.tfs.activity.Home.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.fragment.CategoryFragment;
import app.dialog.fragment.SettingsFragment;
import app.dialog.fragment.SoloMainFragment;
import app.res.R;
import app.screens.SoloSettingsFragment;
import app.screens.SpotlightFragment;

import config.AppFlags;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowBuild;

import stubserver.TfsServer;

/** The solo build (-Dapp.flavour=solo) on a Solo3 device, from its start. */
@LazyApplication(LazyLoad.ON) // the device model is set before the app starts
@RunWith(SoloTest.SoloBuild.class)
@Config(qualifiers = "w411dp-h1400dp")
public class SoloTest {
    /** Starts the app as the solo build is started: the flavour is set before the app's classes load. */
    public static class SoloBuild extends RobolectricTestRunner {
        static {
            // Runs once when the runner class initialises, ahead of loading the test and app
            // classes.
            System.setProperty("app.flavour", "solo");
        }

        public SoloBuild(Class<?> test) throws InitializationError {
            super(test);
        }
    }

    /**
     * Set only after login, so it stays null if the test fails before then.
     */
    private TfsServer server;

    @After
    public void stopServer() throws InterruptedException {
        // Stops the server only when a test got as far as starting one.
        if (server != null) Home.close(server);
    }

    @Test
    public void theSoloStartOpensTheSoloMenuWithItsSpotlightAndItsSettingsTab() throws Exception {
        // Confirms the flavour property took effect when the app's flags were read.
        assertTrue(AppFlags.IS_SOLO);
        ShadowBuild.setModel("TFS Solo3");
        // With the lazy application, this call creates the app now, after the model was set.
        RuntimeEnvironment.getApplication(); // the app starts on that device
        server = Home.logIn(TfsServer.SOLO_EMAIL, null);
        ActivityStartup startup = Robolectric.buildActivity(ActivityStartup.class).setup().get();
        waitFor(startup::isFinishing);
        // The intent ActivityStartup sent is started as home, which for the solo build is
        // ActivitySolo.
        ActivityMain home = Home.start(shadowOf(startup).getNextStartedActivity());
        assertTrue(home instanceof ActivitySolo);

        waitFor(() -> find(home.getSupportFragmentManager(), SoloMainFragment.class) != null);
        Home.click(home, home.getString(R.string.spotlight));
        waitFor(() -> find(home.getSupportFragmentManager(), SpotlightFragment.class) != null);
        SpotlightFragment spotlight = find(home.getSupportFragmentManager(), SpotlightFragment.class);
        RecyclerView section = spotlight.requireView().findViewById(R.id.recyclerView);
        // The first spotlight section holds the banner list; it must be bound before the banners
        // inside can be read.
        waitFor(() -> section.findViewHolderForAdapterPosition(0) != null);
        RecyclerView banners = section.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recyclerView);
        // Waits for all 7 banners and for position 2 to be bound before clicking it.
        waitFor(() -> banners.getAdapter().getItemCount() == 7 && banners.findViewHolderForAdapterPosition(2) != null);
        banners.findViewHolderForAdapterPosition(2).itemView.performClick(); // the "Calm" banner
        waitFor(() -> find(home.getSupportFragmentManager(), CategoryFragment.class) != null && text(home.getWindow().getDecorView(), "Calm") != null);
        home.getOnBackPressedDispatcher().onBackPressed();
        // Back removes the category screen again.
        waitFor(() -> find(home.getSupportFragmentManager(), CategoryFragment.class) == null);

        home.findViewById(R.id.navigation_library).performClick();
        // On the solo home the library item shows solo settings, with SettingsFragment present
        // alongside.
        waitFor(() -> find(home.getSupportFragmentManager(), SoloSettingsFragment.class) != null
                && find(home.getSupportFragmentManager(), SettingsFragment.class) != null);
    }
}
