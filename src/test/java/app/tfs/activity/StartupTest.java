/*
 * Exercises the first screens: welcome, login, profile choice with a PIN, forgot password, and a
 * legacy stored login carried into the app's own login at start. Each test gets its own TfsServer;
 * @Before clears the token and points the override setting at the server before ApiClient is
 * initialised, so every test starts logged out against that server, and @After stops it. Tests
 * build ActivityStartup, act on its fragments, wait for it to finish and check the class of the
 * activity it started next. startWithStoredLogin logs in through the REST interface directly to
 * skip the screens.
 */
package app.tfs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static app.tfs.activity.Home.find;
import static app.tfs.activity.Home.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import analytics.Analytics;
import app.dialog.fragment.ForgotPasswordDialog;
import app.dialog.fragment.FragmentEnterPin;
import app.dialog.fragment.LoginFragment;
import app.dialog.fragment.ProfileSelectFragment;
import app.network.ApiClient;
import app.res.R;
import app.screens.AfterMigrationDialog;
import app.screens.WelcomeFragment;
import app.tfs.menu.AppUtil;
import app.tfs.db.DbMain;
import app.tfs.db.DbStandardLegacy;
import app.tfs.db.TileStore2;
import app.tfs.menu.OfflineDaysHelper;
import app.tfs.model.TfsTile;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.TfsServer;

/** The start in MyApp and ActivityStartup against the replacement server: welcome, then the login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    private TfsServer server;

    @Before
    public void pointTheAppAtTheServer() throws Exception {
        // The server starts first so its base URL exists; the token is cleared and the override
        // set before ApiClient.initialize, which runs last.
        server = new TfsServer().start();
        Analytics.token.setValue(null);
        Analytics.overrideSetting.setValue(server.baseUrl());
        ApiClient.INSTANCE.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private LoginFragment openLogin(ActivityStartup activity) throws InterruptedException {
        // Waits for welcome, taps its login button and returns the login screen once it is found.
        waitFor(() -> find(activity.getSupportFragmentManager(), WelcomeFragment.class) != null);
        find(activity.getSupportFragmentManager(), WelcomeFragment.class).requireView().findViewById(R.id.btnLogin).performClick();
        waitFor(() -> find(activity.getSupportFragmentManager(), LoginFragment.class) != null);
        return find(activity.getSupportFragmentManager(), LoginFragment.class);
    }

    private static void type(LoginFragment login, String email, String password) {
        ((TextView) login.requireView().findViewById(R.id.etEmail)).setText(email);
        ((TextView) login.requireView().findViewById(R.id.etPassword)).setText(password);
        // Runs pending main-looper tasks so the screen reacts to the new text before the test
        // checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstStartShowsWelcomeAndLogInOpensTheLoginScreen() throws Exception {
        ActivityStartup activity = Robolectric.buildActivity(ActivityStartup.class).setup().get();
        waitFor(() -> find(activity.getSupportFragmentManager(), WelcomeFragment.class) != null);
        assertEquals(activity.getString(R.string.welcome_message), ((TextView) activity.findViewById(R.id.tvWelcome)).getText().toString());
        LoginFragment login = openLogin(activity);
        TextView password = login.requireView().findViewById(R.id.etPassword);
        // Masking with TYPE_MASK_VARIATION keeps only the variation bits, which must be the
        // password variation.
        assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType() & InputType.TYPE_MASK_VARIATION);
    }

    @Test
    public void loggingInWithOneProfileOpensHomeAndAWrongPasswordShowsTheServersMessage() throws Exception {
        ActivityStartup activity = Robolectric.buildActivity(ActivityStartup.class).setup().get();
        LoginFragment login = openLogin(activity);
        type(login, TfsServer.SOLO_EMAIL, "");
        // An empty password keeps the login button disabled.
        assertFalse(login.requireView().findViewById(R.id.btnLogin).isEnabled());

        type(login, TfsServer.SOLO_EMAIL, "wrong");
        login.requireView().findViewById(R.id.btnLogin).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // A wrong password shows the server's own message in an AlertDialog.
        assertEquals("These credentials do not match our records.", message.getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        type(login, TfsServer.SOLO_EMAIL, TfsServer.PASSWORD);
        login.requireView().findViewById(R.id.btnLogin).performClick();
        // A correct login stores a token, finishes startup and starts the home activity class,
        // while the override still points at this server.
        waitFor(() -> Analytics.token.getValue() != null);
        waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppUtil.INSTANCE.getHomeActivityClass().getName(), next.getComponent().getClassName());
        assertEquals(server.baseUrl(), Analytics.overrideSetting.getValue());
    }

    private String startWithStoredLogin(int offlineDaysLeft) throws Exception {
        // Stores a token from a direct login and the given offline days left, then returns the
        // class name of the activity startup opens.
        Analytics.token.setValue(ApiClient.INSTANCE.getRestInterface()
                .login(TfsServer.SOLO_EMAIL, TfsServer.PASSWORD, null, null, null, null).blockingGet().token);
        OfflineDaysHelper.Companion.saveRemainingDays(RuntimeEnvironment.getApplication(), offlineDaysLeft);
        ActivityStartup activity = Robolectric.buildActivity(ActivityStartup.class).setup().get();
        waitFor(activity::isFinishing);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aStoredLoginOpensHomeWhileOfflineDaysRemainAndTheOfflineScreenWhenNoneDo() throws Exception {
        // Three offline days left opens home; zero opens ActivityOfflineTooLong instead.
        assertEquals(AppUtil.INSTANCE.getHomeActivityClass().getName(), startWithStoredLogin(3));
        assertEquals(ActivityOfflineTooLong.class.getName(), startWithStoredLogin(0));
    }

    @Test
    public void severalProfilesGoThroughTheGridAndAProfileWithAPinThroughThePinScreen() throws Exception {
        ActivityStartup activity = Robolectric.buildActivity(ActivityStartup.class).setup().get();
        LoginFragment login = openLogin(activity);
        type(login, TfsServer.EMAIL, TfsServer.PASSWORD);
        login.requireView().findViewById(R.id.btnLogin).performClick();
        // The EMAIL account has two profiles, so login leads to the profile grid rather than home.
        waitFor(() -> find(activity.getSupportFragmentManager(), ProfileSelectFragment.class) != null);
        RecyclerView grid = find(activity.getSupportFragmentManager(), ProfileSelectFragment.class).requireView().findViewById(R.id.recyclerView);
        waitFor(() -> grid.findViewHolderForAdapterPosition(1) != null);
        assertEquals(2, grid.getAdapter().getItemCount());
        // The profile at position 1 needs a PIN, so it opens the PIN screen.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> find(activity.getSupportFragmentManager(), FragmentEnterPin.class) != null);
        ((TextView) find(activity.getSupportFragmentManager(), FragmentEnterPin.class).requireView().findViewById(R.id.pinView)).setText(TfsServer.PIN);
        // Entering the PIN finishes startup, and the chosen profile, named Kids, is stored.
        waitFor(activity::isFinishing);
        assertEquals(AppUtil.INSTANCE.getHomeActivityClass().getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Kids", Analytics.profile.getValue().name);
    }

    @Test
    public void forgotPasswordSendsTheEmailAndShowsTheServersMessage() throws Exception {
        ActivityStartup activity = Robolectric.buildActivity(ActivityStartup.class).setup().get();
        LoginFragment login = openLogin(activity);
        login.requireView().findViewById(R.id.btnForgotPassword).performClick();
        // The dialog is added to the login fragment's child manager, so it is looked up there.
        waitFor(() -> find(login.getChildFragmentManager(), ForgotPasswordDialog.class) != null);
        ForgotPasswordDialog dialog = find(login.getChildFragmentManager(), ForgotPasswordDialog.class);
        ((TextView) dialog.requireView().findViewById(R.id.etEmail)).setText(TfsServer.EMAIL);
        dialog.requireView().findViewById(R.id.btn_enter).performClick();
        // Sending the email shows the server's message as a toast naming the address.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("We have emailed a link to reset your password to " + TfsServer.EMAIL + ".", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLegacyLoginBecomesTheAppsLoginAtStartAndTheFirstHomeSaysSoOnce() throws Exception {
        // Gets a token for profile 501, then stores it as the legacy app kept it: a persist:root
        // row whose user value is JSON encoded as a string, holding the token, seven offline days
        // and profile 501 without a PIN.
        String token = ApiClient.INSTANCE.getRestInterface().login(TfsServer.EMAIL, TfsServer.PASSWORD, 501L, null, null, null).blockingGet().token;
        ContentValues row = new ContentValues();
        row.put("key", "persist:root");
        row.put("value", "{\"user\":\"{\\\"token\\\":\\\"" + token + "\\\",\\\"maxOfflineDays\\\":7,"
                + "\\\"profile\\\":{\\\"id\\\":501,\\\"name\\\":\\\"Dana\\\",\\\"pin_required\\\":0}}\"}");
        android.database.sqlite.SQLiteDatabase legacy =
                Robolectric.setupContentProvider(DbStandardLegacy.class, "app.tfs.music_RKStorage").getReadableDatabase();
        // The table is created if missing so the insert works on a fresh legacy database.
        legacy.execSQL("CREATE TABLE IF NOT EXISTS catalystLocalStorage (key TEXT PRIMARY KEY, value TEXT)");
        legacy.insert("catalystLocalStorage", null, row);
        // a song kept by an older version, whose artist was not kept as a tile
        TfsTile artist = new TfsTile("music", "artist", 1L);
        artist.title = "Avi Cohen";
        TfsTile song = new TfsTile("music", "content", 100L);
        song.profile_id = 501L;
        song.artist_id = 1L;
        song.artists = new ArrayList<>(List.of(artist));
        // Saves song 100 for profile 501 with its artist only in its artists list, not as its own
        // tile.
        DbMain.Table.tiles.dao().insert2(RuntimeEnvironment.getApplication(), song);
        Home.online(true);

        ActivityStartup activity = Robolectric.buildActivity(ActivityStartup.class).setup().get();
        waitFor(activity::isFinishing);
        // Startup migrates the token, the profile and the seven offline days from the legacy row.
        assertEquals(token, Analytics.token.getValue());
        assertEquals("Dana", Analytics.profile.getValue().name);
        assertEquals(Integer.valueOf(7), Analytics.maxOfflineDays.getValue());
        // The song's artist is now stored as its own tile for profile 501.
        assertTrue(TileStore2.INSTANCE.hasTile(new TfsTile("music", "artist", 1L), 501L, false));
        ActivityMain home = Home.start(shadowOf(activity).getNextStartedActivity());
        waitFor(() -> find(home.getSupportFragmentManager(), AfterMigrationDialog.class) != null);
        AfterMigrationDialog dialog = find(home.getSupportFragmentManager(), AfterMigrationDialog.class);
        // The first home after migration shows a dialog that cannot be cancelled; its button
        // closes it.
        assertFalse(dialog.isCancelable());
        dialog.requireView().findViewById(R.id.btn_enter).performClick();
        waitFor(() -> find(home.getSupportFragmentManager(), AfterMigrationDialog.class) == null);

        // A second start, with time advanced 1000 ms, shows no after_migration dialog, so it
        // appears only once.
        ActivityStartup second = Robolectric.buildActivity(ActivityStartup.class).setup().get();
        waitFor(second::isFinishing);
        ActivityMain secondHome = Robolectric.buildActivity(ActivityMain.class, shadowOf(second).getNextStartedActivity()).setup().get();
        Home.advance(1000);
        assertTrue(secondHome.getSupportFragmentManager().findFragmentByTag("after_migration") == null);
    }
}
