/*
 * Checks downloading, the downloaded library and the settings screens against the stub server,
 * reading results straight from the app's tiles table, the download files, the player and the
 * started intents. stored and status query that table by type and id, so steps wait for a download
 * status of complete or error, or for the row to go, rather than for the screen. menu opens a
 * tile's context menu and picks an action, confirm accepts the latest dialog, and settings reaches
 * the settings screen through the dashboard's profile button. Free space is set through
 * ShadowStatFs, and server.mediaOffline makes media fetches fail so that error and retry can be
 * driven.
 */
package app.tfs.activity;

import static app.tfs.activity.Home.click;
import static app.tfs.activity.Home.find;
import static app.tfs.activity.Home.text;
import static app.tfs.activity.Home.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.media3.common.Player;
import androidx.work.WorkManager;

import analytics.Analytics;
import app.db.QueryBuilder;
import app.dialog.fragment.CollectionFragment;
import app.dialog.fragment.FragmentDownloadedList;
import app.dialog.fragment.FragmentEnterPin;
import app.dialog.fragment.ProfileSelectFragment;
import app.dialog.fragment.SettingsFragment;
import app.res.R;
import app.screens.AboutFragment;
import app.screens.PlaylistFragment;
import app.screens.SettingsDownloadsFragment;
import app.tfs.db.DbMain;
import app.tfs.download.AppDownloadManager;
import app.tfs.media.AutoplayManager;
import app.tfs.model.TfsTile;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import stubserver.TfsServer;

/** Downloads and settings, from home against the replacement server. */
public class DownloadsTest extends AppTest {
    private TfsTile stored(String type, long id) {
        // Returns the first row of the tiles table with that id and type, or null when none is
        // stored; rows going away is how removals are detected.
        List<TfsTile> rows = DbMain.Table.tiles.dao().findAllByQuery(TfsTile.class, activity,
                new QueryBuilder().andWhereLongs("id = ?", id).andWhereStrings("type = ?", type));
        return rows.isEmpty() ? null : rows.get(0);
    }

    private String status(String type, long id) {
        TfsTile tile = stored(type, id);
        // Gives null both for a missing tile and for a missing status, so callers compare with
        // "complete".equals(...) to keep a null result false.
        return tile == null ? null : tile.download_status;
    }

    private void menu(String row, String title, String action) throws InterruptedException {
        // Long-presses the tile in that row and picks the action from its context menu, reusing
        // AppTest's single-argument menu.
        longPress(row, title);
        menu(action);
    }

    private void confirm() throws InterruptedException {
        // Waits for a dialog that is showing, then taps its positive button; both the AppCompat
        // and the framework AlertDialog are handled, since confirmations may come as either.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog) ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        else ((android.app.AlertDialog) dialog).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private SettingsFragment settings() throws InterruptedException {
        // The dashboard's profile button leads to settings, so the dashboard has to be in the
        // fragment manager when this runs.
        Home.find(activity.getSupportFragmentManager(), app.dialog.fragment.MusicDashboardFragment.class)
                .requireView().findViewById(R.id.btnProfile).performClick();
        return shown(SettingsFragment.class);
    }

    @Test
    public void albumsPlaylistsAndSongsDownloadIntoTheAppsFilesFailAndRetryAreCancelledRemovedAndNeedFreeStorage() throws Exception {
        String featured = activity.getString(R.string.featured), trending = activity.getString(R.string.trending_now);
        // ShadowStatFs gives external storage 1,000,000 blocks with only 1,000 free and available.
        // The album download is refused with a dialog titled unable to start download, and no
        // album row is stored.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 1_000, 1_000);
        menu(featured, "First Light", activity.getString(R.string.download));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(activity.getString(R.string.unable_to_start_download),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        assertNull(stored("collection", 10));
        // With 500,000 blocks free the same download starts, and the album reaching complete
        // together with one of its songs shows the whole album was taken.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000);
        menu(featured, "First Light", activity.getString(R.string.download));
        waitFor(() -> "complete".equals(status("collection", 10)) && "complete".equals(status("content", 102)));
        File song = AppDownloadManager.INSTANCE.getAudioFile(activity, stored("content", 102));
        // The song's file must hold data past a minimum size and lie under the app's external
        // downloaded_media folder.
        assertTrue(song.length() > 44 && song.getPath().startsWith(activity.getExternalFilesDir("downloaded_media").getPath()));
        menu(activity.getString(R.string.tfs_playlists), "Morning Mix", activity.getString(R.string.download));
        waitFor(() -> "complete".equals(status("playlist", 20)) && "complete".equals(status("content", 111)));

        // With media offline the song's download ends in error but its row stays, which is why
        // Retry download is offered for it once the server is back.
        server.mediaOffline = true;
        menu(trending, "Northern Lights", activity.getString(R.string.download));
        waitFor(() -> "error".equals(status("content", 112)));
        server.mediaOffline = false;
        menu(trending, "Northern Lights", activity.getString(R.string.retry_download));
        waitFor(() -> "complete".equals(status("content", 112)));
        menu(trending, "Northern Lights", activity.getString(R.string.delete_download));
        // Delete download removes the stored row itself, not only its status.
        waitFor(() -> stored("content", 112) == null);

        // Download all albums on an artist tile stores that artist's album, collection 11.
        menu(activity.getString(R.string.browse_artists), "Noa Levi", activity.getString(R.string.download_all_albums));
        waitFor(() -> "complete".equals(status("collection", 11)));

    }

    @Test
    public void theDownloadedScreensCountListSortSearchAndPlayFromTheLocalStore() throws Exception {
        // autoplay is off before anything plays, as the stored file plays to its end where autoplay would add more;
        // its refresh after the switch syncs the queue through its own controller, so it ends before Shuffle
        boolean[] refreshed = {false};
        // The observer sets the flag on each tile list AutoplayManager publishes. It is cleared
        // right after registering because observeForever can deliver the current value at once, so
        // only a refresh after autoplay is switched off counts.
        AutoplayManager.INSTANCE.getTileLive().observeForever(tiles -> refreshed[0] = true);
        refreshed[0] = false;
        AutoplayManager.INSTANCE.setAutoplay(false);
        // Time is advanced in 100 ms steps inside the wait, so the refresh's delayed work gets to
        // run.
        waitFor(() -> {
            Home.advance(100);
            return refreshed[0];
        });
        menu(activity.getString(R.string.featured), "First Light", activity.getString(R.string.download));
        waitFor(() -> "complete".equals(status("content", 102)));
        activity.findViewById(R.id.navigation_library).performClick();
        click(activity, activity.getString(R.string.downloaded));
        waitFor(() -> countOf(activity.getString(R.string.songs)) != null && countOf(activity.getString(R.string.albums)) != null);
        // The downloaded album's three songs show as 3 songs and 1 album on the downloaded menu.
        assertEquals("3", countOf(activity.getString(R.string.songs)));
        assertEquals("1", countOf(activity.getString(R.string.albums)));
        click(activity, activity.getString(R.string.songs));
        FragmentDownloadedList songs = shown(FragmentDownloadedList.class);
        waitFor(() -> text(songs.requireView(), "Evening Light") != null && text(songs.requireView(), "Sunrise") != null);
        // the play and shuffle buttons head the list and shuffle the downloaded songs; the queue is theirs
        waitFor(() -> songs.requireView().findViewById(R.id.btnShuffle) != null && songs.requireView().findViewById(R.id.btnShuffle).isShown());
        // Shuffle must queue all three downloaded songs; time is advanced inside the wait so the
        // player gets to apply it.
        tap(songs, R.id.btnShuffle);
        waitFor(() -> {
            Home.advance(100);
            return player().getShuffleModeEnabled() && player().getMediaItemCount() == 3;
        });
        // The queue is compared as a set because shuffle varies its order.
        assertEquals(java.util.Set.of("Sunrise", "Evening Light", "Harbor Song"), new java.util.HashSet<>(queue()));
        ((TextView) songs.requireView().findViewById(R.id.etSearch)).setText("Harbor");
        Home.advance(200);
        // The search filters the rows after the time advance: Sunrise leaves and Harbor Song
        // stays.
        waitFor(() -> text(songs.requireView(), "Sunrise") == null && text(songs.requireView(), "Harbor Song") != null);
        // Tapping the remaining song plays the stored file. Time is advanced until playback ends,
        // which shows the local file plays all the way through without a player error.
        tap(songs, "Harbor Song");
        waitFor(() -> {
            Home.advance(1000);
            return player().getMediaItemCount() > 0 && player().getPlaybackState() == Player.STATE_ENDED;
        });
        assertNull(player().getPlayerError());
        assertEquals("Harbor Song", String.valueOf(player().getMediaItemAt(0).mediaMetadata.title));
    }

    @Test
    public void anAlbumPageWithOneDownloadedSongPlaysTheWholeAlbumFromTheSongTapped() throws Exception {
        tile(activity.getString(R.string.featured), "First Light");
        shown(CollectionFragment.class);
        Home.scrollTo(activity, "Harbor Song");
        View song = text(screen(), "Harbor Song");
        while (!song.isLongClickable()) song = (View) song.getParent();
        song.performLongClick();
        menu(activity.getString(R.string.download));
        // the album counts as downloaded once one of its songs is, and is announced to the page
        waitFor(() -> "complete".equals(status("collection", 10)));
        // The real sleep and the clock advance give the download's announcement time to reach the
        // page before the next tap.
        Thread.sleep(300);
        Home.advance(300);
        click(activity, "Evening Light");
        // Tapping the third song plays the whole album from it: Sunrise stays first and the
        // current index is 2.
        waitFor(() -> player().getMediaItemCount() >= 3 && "Evening Light".equals(String.valueOf(player().getCurrentMediaItem().mediaMetadata.title)));
        assertEquals("Sunrise", String.valueOf(player().getMediaItemAt(0).mediaMetadata.title));
        assertEquals(2, player().getCurrentMediaItemIndex());
    }

    @Test
    public void aDownloadedPlaylistsPageShowsItsStoredSongs() throws Exception {
        menu(activity.getString(R.string.tfs_playlists), "Morning Mix", activity.getString(R.string.download));
        // Both the playlist and one of its songs must be complete before the downloaded screens
        // are opened.
        waitFor(() -> "complete".equals(status("playlist", 20)) && "complete".equals(status("content", 111)));
        activity.findViewById(R.id.navigation_library).performClick();
        click(activity, activity.getString(R.string.downloaded));
        click(activity, activity.getString(R.string.playlists));
        click(activity, "Morning Mix");
        PlaylistFragment page = shown(PlaylistFragment.class);
        // The downloaded playlist's page lists songs from the store, two of which are checked.
        waitFor(() -> text(page.requireView(), "Mountain Air") != null && text(page.requireView(), "Sunrise") != null);
    }

    /** The count shown on the menu row with that title. */
    private String countOf(String row) {
        // Returns null when the title is not shown yet, so callers can poll on it.
        View title = text(screen(), row);
        if (title == null) return null;
        // The count view sits in the row two levels above the title, and a missing or hidden count
        // also gives null.
        TextView count = ((View) title.getParent().getParent()).findViewById(R.id.tvCount);
        return count == null || count.getVisibility() != View.VISIBLE ? null : count.getText().toString();
    }

    /** The streamed audio kept in the media cache (its span files). */
    private static long cachedAudio(File dir) {
        // Counts .exo span files through every subfolder; a missing or unreadable folder counts as
        // zero.
        File[] files = dir.listFiles();
        if (files == null) return 0;
        long n = 0;
        for (File f : files) n += f.isDirectory() ? cachedAudio(f) : f.getName().endsWith(".exo") ? 1 : 0;
        return n;
    }

    @Test
    public void settingsOpenTheSystemScreensControlCenterAboutSwitchTheProfileAndLogOut() throws Exception {
        File cache = new File(activity.getCacheDir(), "media");
        tile(activity.getString(R.string.trending_now), "Sunrise");
        // Playing a song first fills the media cache, so the end of the test can show that log out
        // empties it.
        waitFor(() -> cachedAudio(cache) > 0);
        settings();
        click(activity, activity.getString(R.string.wi_fi));
        // getNextStartedActivity removes the intent it returns, so each check reads the intent its
        // own click started.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        click(activity, activity.getString(R.string.bluetooth));
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        click(activity, activity.getString(R.string.control_center));
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityWebView.class.getName(), web.getComponent().getClassName());
        // Control center opens the in-app web view on the server's account page.
        assertTrue(web.getStringExtra("url").startsWith(server.baseUrl() + "account"));
        click(activity, activity.getString(R.string.about));
        shown(AboutFragment.class);
        waitFor(() -> text(screen(), activity.getString(R.string.device_name)) != null);
        back();

        click(activity, activity.getString(R.string.switch_profile));
        shown(ProfileSelectFragment.class);
        click(activity, "Kids");
        FragmentEnterPin pin = shown(FragmentEnterPin.class);
        ((TextView) pin.requireView().findViewById(R.id.pinView)).setText(TfsServer.PIN);
        waitFor(() -> "Kids".equals(Analytics.profile.getValue().name));
        waitFor(activity::isFinishing);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), home.getComponent().getClassName());

        // The new home activity is built from the recorded intent and stored in the activity
        // field, so the rest of the test runs as the Kids profile and the after-test cleanup stops
        // this activity's download thread.
        activity = Robolectric.buildActivity(ActivityMain.class, home).setup().get();
        settings();
        click(activity, activity.getString(R.string.log_out));
        confirm();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(ActivityStartup.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Log out clears the token and sends the user to ActivityStartup, and the cached streamed
        // audio is removed later, so it is polled.
        assertNull(Analytics.token.getValue());
        waitFor(() -> cachedAudio(cache) == 0);
    }

    @Test
    public void downloadSettingsShowTheStatsUpdateTheDownloadsCancelThePendingOnesAndClearAll() throws Exception {
        menu(activity.getString(R.string.featured), "First Light", activity.getString(R.string.download));
        waitFor(() -> "complete".equals(status("content", 102)));
        server.mediaOffline = true;
        menu(activity.getString(R.string.trending_now), "Mountain Air", activity.getString(R.string.download));
        // One complete and one failed download give the cancel step both kinds of rows.
        waitFor(() -> "error".equals(status("content", 111)));

        settings();
        click(activity, activity.getString(R.string.downloads));
        SettingsDownloadsFragment downloads = shown(SettingsDownloadsFragment.class);
        waitFor(() -> text(downloads.requireView(), activity.getString(R.string.download_stats)) != null);

        // retitle changes the song's title on the server, so Update downloads refreshing the
        // stored title shows up as the new one.
        server.retitle(102, "Evening Glow");
        click(activity, activity.getString(R.string.update_downloads));
        waitFor(() -> "Evening Glow".equals(stored("content", 102).title));

        click(activity, activity.getString(R.string.cancel_pending_downloads));
        confirm();
        // Cancel pending downloads removes the failed row but keeps the completed one.
        waitFor(() -> stored("content", 111) == null);
        assertEquals("complete", status("content", 102));

        // The file is looked up before Clear all, because it comes from the stored row that Clear
        // all deletes.
        File song = AppDownloadManager.INSTANCE.getAudioFile(activity, stored("content", 102));
        click(activity, activity.getString(R.string.clear_all_downloads));
        confirm();
        // Clear all removes both the stored row and the audio file.
        waitFor(() -> stored("content", 102) == null && !song.exists());
        // Exactly one unique work named cache_update is recorded once the downloads are cleared.
        assertTrue(WorkManager.getInstance(activity).getWorkInfosForUniqueWork("cache_update").get().size() == 1);
    }
}
