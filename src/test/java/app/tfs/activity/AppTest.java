package app.tfs.activity;

import static app.tfs.activity.Home.find;
import static app.tfs.activity.Home.text;
import static app.tfs.activity.Home.waitFor;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.media3.common.Player;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.fragment.MusicDashboardFragment;
import app.network.ApiClient;
import app.network.TfsApi;
import app.res.MyApp;
import app.res.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.TfsServer;

/** A test that starts logged in as Dana at home (ActivityMain) against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1400dp")
public abstract class AppTest {
    protected TfsServer server;
    protected ActivityMain activity;
    protected TfsApi api;

    @Before
    public void logIn() throws Exception {
        server = Home.logIn(TfsServer.EMAIL, 501L);
        activity = Home.start();
        api = ApiClient.INSTANCE.getRestInterface();
    }

    @After
    public void stopServer() throws Exception {
        // the activity's download thread (a tile's download, download all) ends first: it would go on into the next
        // test and write into its store
        java.lang.reflect.Field thread = AbstractMediaActivity.class.getDeclaredField("singleThreadExecutor");
        thread.setAccessible(true);
        ExecutorService downloads = (ExecutorService) thread.get(activity);
        downloads.shutdown();
        assertTrue(downloads.awaitTermination(30, TimeUnit.SECONDS));
        Home.close(server);
    }

    protected View screen() {
        return activity.getWindow().getDecorView();
    }

    protected <T extends Fragment> T shown(Class<T> type) throws InterruptedException {
        waitFor(() -> find(activity.getSupportFragmentManager(), type) != null);
        return find(activity.getSupportFragmentManager(), type);
    }

    /** The tile with that title in the row with that title, scrolled into sight. */
    protected View tileView(String row, String title) throws InterruptedException {
        Home.scrollTo(activity, row);
        waitFor(() -> text(screen(), row) != null && text((View) text(screen(), row).getParent(), title) != null);
        return text((View) text(screen(), row).getParent(), title);
    }

    /** Taps the tile with that title in the row with that title. */
    protected void tile(String row, String title) throws InterruptedException {
        View v = tileView(row, title);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
    }

    /** Long-presses the tile with that title in the row with that title. */
    protected void longPress(String row, String title) throws InterruptedException {
        View v = tileView(row, title);
        while (!v.isLongClickable()) v = (View) v.getParent();
        v.performLongClick();
    }

    /** Taps the action of the context menu that is shown, which then closes. */
    protected void menu(String action) throws InterruptedException {
        waitFor(() -> {
            Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("context_menu");
            return dialog != null && dialog.getView() != null && text(dialog.getView(), action) != null;
        });
        Home.clickInWindows(action);
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("context_menu") == null);
    }

    /** Taps the text shown on that screen. */
    protected static void tap(Fragment screen, String label) throws InterruptedException {
        waitFor(() -> text(screen.requireView(), label) != null);
        View v = text(screen.requireView(), label);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
    }

    protected static void tap(Fragment screen, int id) {
        screen.requireView().findViewById(id).performClick();
    }

    protected static Player player() {
        return MyApp.instance.getPlayer();
    }

    /** The titles of the player's queue, in its order. */
    protected static java.util.List<String> queue() {
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < player().getMediaItemCount(); i++) titles.add(String.valueOf(player().getMediaItemAt(i).mediaMetadata.title));
        return titles;
    }

    /** Taps the banner at that place in the music dashboard's banner row. */
    protected void banner(int index) throws InterruptedException {
        if (find(activity.getSupportFragmentManager(), MusicDashboardFragment.class) == null) back();
        MusicDashboardFragment dashboard = shown(MusicDashboardFragment.class);
        RecyclerView rows = dashboard.requireView().findViewById(R.id.recyclerView);
        rows.scrollToPosition(0);
        waitFor(() -> rows.findViewHolderForAdapterPosition(1) != null);
        RecyclerView banners = rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.recyclerView);
        banners.scrollToPosition(index);
        waitFor(() -> banners.findViewHolderForAdapterPosition(index) != null);
        banners.findViewHolderForAdapterPosition(index).itemView.performClick();
    }

    protected void back() {
        activity.getOnBackPressedDispatcher().onBackPressed();
    }
}
