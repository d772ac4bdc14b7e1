/*
 * Plays content from home and checks the shared player, its queue, the now-playing sheet, the car
 * browse tree, video with picture-in-picture, autoplay, stream logging, another device taking over
 * and the offline-days limit. Tests act through views or a MediaBrowser, then poll the inherited
 * player() and queue() with waitFor; current() reads the playing item's title and done() waits out
 * a ListenableFuture. Finished items are checked both in server.streamLogs and in the local
 * stream_logs table. One test swaps RxJava's computation scheduler for a TestScheduler and resets
 * it in finally, so later tests get the default scheduler back.
 */
package app.tfs.activity;

import static app.tfs.activity.Home.click;
import static app.tfs.activity.Home.text;
import static app.tfs.activity.Home.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.session.LibraryResult;
import androidx.media3.session.MediaBrowser;
import androidx.media3.session.SessionToken;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import analytics.Analytics;
import app.dialog.fragment.CollectionFragment;
import app.dialog.fragment.FragmentDownloadedList;
import app.dialog.fragment.FragmentNowPlaying;
import app.res.R;
import app.db.QueryBuilder;
import app.tfs.db.DbMain;
import app.tfs.db.TileStore2;
import app.tfs.media.AppMediaService;
import app.tfs.media.AutoplayManager;
import app.tfs.menu.OfflineDaysHelper;
import app.tfs.model.TfsStreamLog;
import app.tfs.model.TfsTile;

import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Playback from home against the replacement server, whose stream URL serves the audio that plays. */
public class PlaybackTest extends AppTest {
    private String current() {
        // Returns null when nothing is loaded; String.valueOf turns a null title into the text
        // "null" rather than null.
        MediaItem item = player().getCurrentMediaItem();
        return item == null ? null : String.valueOf(item.mediaMetadata.title);
    }

    private static <T> T done(ListenableFuture<T> future) throws Exception {
        // Polling isDone first means get() returns at once instead of blocking the test thread; a
        // failed future makes get() throw ExecutionException.
        waitFor(future::isDone);
        return future.get();
    }

    @Test
    public void theNowPlayingScreenAndTheMiniPlayerDriveThePlayerAndItsQueue() throws Exception {
        tile(activity.getString(R.string.featured), "First Light");
        shown(CollectionFragment.class);
        click(activity, "Harbor Song");
        // The song tapped in the album becomes the current item.
        waitFor(() -> "Harbor Song".equals(current()));
        FragmentNowPlaying now = shown(FragmentNowPlaying.class);
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(activity.findViewById(R.id.layoutBottomSheet));
        // Once playback starts, the bottom sheet settles collapsed, showing the mini player.
        waitFor(() -> sheet.getState() == BottomSheetBehavior.STATE_COLLAPSED);
        waitFor(() -> "Harbor Song".contentEquals(((TextView) now.requireView().findViewById(R.id.tvMiniPlayerSongName)).getText()));

        // The mini player's play button toggles playWhenReady off, then on again.
        tap(now, R.id.btnMiniPlayerPlay);
        waitFor(() -> !player().getPlayWhenReady());
        tap(now, R.id.btnMiniPlayerPlay);
        waitFor(() -> player().getPlayWhenReady());

        tap(now, R.id.bottomSheetClickableArea);
        // Tapping the sheet's clickable area expands it to the full now-playing screen.
        waitFor(() -> sheet.getState() == BottomSheetBehavior.STATE_EXPANDED);
        assertEquals("Avi Cohen", ((TextView) now.requireView().findViewById(R.id.tvArtistName)).getText().toString());
        tap(now, R.id.btnPlay);
        waitFor(() -> !player().getPlayWhenReady());
        // paused, the next song stays at its start, so Previous goes back rather than restarting it
        tap(now, R.id.btnNext);
        // Next moves to Evening Light, the item after Harbor Song in the queue.
        waitFor(() -> "Evening Light".equals(current()));
        tap(now, R.id.btnPrev);
        waitFor(() -> "Harbor Song".equals(current()));
        tap(now, R.id.btnPlay);
        waitFor(() -> player().getPlayWhenReady());

        View seekbar = now.requireView().findViewById(R.id.seekbar);
        waitFor(() -> {
            // Each poll advances time by 100 ms until the player knows the duration; before that a
            // seek position cannot be mapped onto the item.
            Home.advance(100);
            return player().getDuration() > 0;
        });
        // A point three quarters along the slider's width, at its vertical middle; e.g. a width of
        // 400 px gives x = 300.
        float x = seekbar.getWidth() * 0.75f, y = seekbar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 10 ms apart act as a tap that moves the slider there
        // and seeks.
        seekbar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        seekbar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        // Checked only against half the duration, so the exact mapping from x to value does not
        // matter; the slider's value must follow the seek too.
        waitFor(() -> player().getCurrentPosition() > player().getDuration() / 2);
        assertTrue(((com.google.android.material.slider.Slider) seekbar).getValue() > player().getDuration() / 2f);

        // Repeat cycles from off to all, with the button activated, then to one.
        tap(now, R.id.btnRepeat);
        waitFor(() -> player().getRepeatMode() == Player.REPEAT_MODE_ALL && now.requireView().findViewById(R.id.btnRepeat).isActivated());
        tap(now, R.id.btnRepeat);
        waitFor(() -> player().getRepeatMode() == Player.REPEAT_MODE_ONE);
        tap(now, R.id.btnShuffle);
        waitFor(() -> player().getShuffleModeEnabled() && now.requireView().findViewById(R.id.btnShuffle).isActivated());
        // One tap on the speed button sets the speed to 1.25.
        tap(now, R.id.btnSpeed);
        waitFor(() -> player().getPlaybackParameters().speed == 1.25f);

        tap(now, R.id.layUpNext);
        RecyclerView list = now.requireView().findViewById(R.id.recyclerViewQueue);
        // The queue list must be shown and bound before a move can be made on its view holders.
        waitFor(() -> list.isShown() && text(list, "Sunrise") != null && text(list, "Evening Light") != null);
        ((FlexibleAdapter<?>) list.getAdapter()).getItemTouchHelperCallback()
                .onMove(list, list.findViewHolderForAdapterPosition(1), list.findViewHolderForAdapterPosition(3));
        // Calling the adapter's touch helper onMove from position 1 to 3 does what a drag would;
        // the player's queue reorders to Harbor Song, Evening Light, Sunrise while the current
        // item stays Harbor Song.
        waitFor(() -> queue().subList(0, 3).equals(java.util.List.of("Harbor Song", "Evening Light", "Sunrise")));
        assertEquals("Harbor Song", current());
        // Closes the queue, then collapses the sheet back to the mini player.
        tap(now, R.id.btnCloseQueue);
        tap(now, R.id.btnBottomSheetCollapse);
        waitFor(() -> sheet.getState() == BottomSheetBehavior.STATE_COLLAPSED);

        tap(now, R.id.btnMiniPlayerStop);
        // Stop clears every item from the player and hides the sheet entirely.
        waitFor(() -> player().getMediaItemCount() == 0 && sheet.getState() == BottomSheetBehavior.STATE_HIDDEN);
    }

    @Test
    public void theBrowseTreeForCarsAnswersItsRootChildrenAndItemsAndAsksForALoginWithoutOne() throws Exception {
        // Connects to AppMediaService the way a car's media browser does, through a session token
        // for that service.
        SessionToken token = new SessionToken(activity, new ComponentName(activity, AppMediaService.class));
        MediaBrowser browser = done(new MediaBrowser.Builder(activity, token).buildAsync());
        LibraryResult<MediaItem> root = done(browser.getLibraryRoot(null));
        // The root's children are the tabs, asked for as page 0 with up to 20 items; Home comes
        // first.
        ImmutableList<MediaItem> tabs = done(browser.getChildren(root.value.mediaId, 0, 20, null)).value;
        assertEquals("Home", String.valueOf(tabs.get(0).mediaMetadata.title));
        ImmutableList<MediaItem> home = done(browser.getChildren(tabs.get(0).mediaId, 0, 20, null)).value;
        assertTrue(home.size() > 0);
        // Setting only the id collection/10 makes the service fill the queue with that
        // collection's three songs in order.
        browser.setMediaItem(new MediaItem.Builder().setMediaId("collection/10").build());
        waitFor(() -> queue().equals(java.util.List.of("Sunrise", "Harbor Song", "Evening Light")));

        // With the token cleared, the same root request comes back with the authentication-expired
        // result code instead of children.
        Analytics.token.setValue(null);
        assertEquals(LibraryResult.RESULT_ERROR_SESSION_AUTHENTICATION_EXPIRED,
                done(browser.getChildren(root.value.mediaId, 0, 20, null)).resultCode);
        // Releases the browser so its connection to the service does not outlive the test.
        browser.release();
    }

    /** Drags the seek bar of the now-playing screen to that share of the item. */
    private void seekTo(float share) throws InterruptedException {
        // Waits for a known duration as the first test does, then taps the slider at that share of
        // its width; it does not wait for the seek itself.
        FragmentNowPlaying now = shown(FragmentNowPlaying.class);
        waitFor(() -> {
            Home.advance(100);
            return player().getDuration() > 0;
        });
        View seekbar = now.requireView().findViewById(R.id.seekbar);
        float x = seekbar.getWidth() * share, y = seekbar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        seekbar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        seekbar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    private String downloadStatus(long contentId) {
        // Reads the content tile with that id from the tiles table; no saved row gives null.
        java.util.List<TfsTile> rows = DbMain.Table.tiles.dao().findAllByQuery(TfsTile.class, activity,
                new QueryBuilder().andWhereLongs("id = ?", contentId).andWhereStrings("type = ?", "content"));
        return rows.isEmpty() ? null : rows.get(0).download_status;
    }

    private boolean logged(long contentId) {
        // The logged content_id may come back as a number printed like 100.0, so .0 is stripped
        // before comparing; e.g. 100.0 becomes 100 and matches id 100.
        return server.streamLogs.stream().anyMatch(log -> String.valueOf(contentId).equals(String.valueOf(log.get("content_id")).replace(".0", "")));
    }

    @Test
    public void videoPlaysInTheVideoPlayerWhichAlsoOpensForPictureInPicture() throws Exception {
        // Opens the video tab and plays an item from the City Walks collection.
        activity.findViewById(R.id.navigation_video).performClick();
        tile(activity.getString(R.string.newest_videos), "City Walks");
        shown(CollectionFragment.class);
        click(activity, "Harbor at Night");
        waitFor(() -> "Harbor at Night".equals(current()) && player().getPlayWhenReady());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // Starting a video item also launches ActivityVideoPlayer2.
        assertEquals(ActivityVideoPlayer2.class.getName(), opened.getComponent().getClassName());

        // back from the video player, the user leaves the app from the player sheet: picture-in-picture, which the
        // system then reports
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        // Leaving from the player sheet puts the home activity into picture-in-picture.
        InstrumentationRegistry.getInstrumentation().callActivityOnUserLeaving(activity);
        assertTrue(activity.isInPictureInPictureMode());
        // Reporting the mode change makes home start the video player with EXTRA_FOR_PIP set.
        activity.onPictureInPictureModeChanged(true, new Configuration());
        Intent pip = shadowOf(activity).getNextStartedActivity();
        assertTrue(pip.getBooleanExtra("EXTRA_FOR_PIP", false));
        ActivityVideoPlayer2 video = Robolectric.buildActivity(ActivityVideoPlayer2.class, pip).setup().get();
        // The picture-in-picture video player attaches the very same player instance home uses.
        assertSame(player(), ((PlayerView) video.findViewById(R.id.playerView)).getPlayer());
        // and from the video player
        ActivityVideoPlayer2 fullscreen = Robolectric.buildActivity(ActivityVideoPlayer2.class, opened).setup().get();
        // Leaving the full-screen video player also puts it into picture-in-picture.
        InstrumentationRegistry.getInstrumentation().callActivityOnUserLeaving(fullscreen);
        assertTrue(fullscreen.isInPictureInPictureMode());
    }

    @Test
    public void whenTheQueueRunsOutAutoplayAddsTheServersRecommendations() throws Exception {
        tile(activity.getString(R.string.trending_now), "Sunrise");
        // Playing Sunrise alone leaves nothing after it, so autoplay appends one recommended item,
        // making two.
        waitFor(() -> player().getMediaItemCount() == 2);
        assertEquals("Sunrise", queue().get(0));
        // Any of these recommended titles is accepted rather than one fixed pick.
        assertTrue(java.util.List.of("Harbor Song", "Evening Light", "Open Roads", "Mountain Air", "Northern Lights").contains(queue().get(1)));
    }

    @Test
    public void eachFinishedItemIsLoggedToTheServerAndLogsKeptOfflineAreUploadedInBulk() throws Exception {
        tile(activity.getString(R.string.trending_now), "Sunrise");
        waitFor(() -> "Sunrise".equals(current()));
        // Seeking to 97 % and advancing time 200 ms per poll lets Sunrise, content 100, finish,
        // which sends its log to the server.
        seekTo(0.97f);
        waitFor(() -> {
            Home.advance(200);
            return logged(100);
        });

        // The finished item is followed by the autoplayed one, which becomes current.
        waitFor(() -> player().getMediaItemCount() >= 2);
        String next = queue().get(1);
        waitFor(() -> next.equals(current()));
        // Offline, finishing the second item keeps exactly one log in the local stream_logs table.
        Home.online(false);
        seekTo(0.97f);
        waitFor(() -> {
            Home.advance(200);
            return DbMain.Table.stream_logs.dao().findAllByQuery(TfsStreamLog.class, activity, new QueryBuilder()).size() == 1;
        });
        // Back online, the kept log is uploaded: the server then holds two logs and the local
        // table is emptied.
        Home.online(true);
        waitFor(() -> server.streamLogs.size() == 2);
        waitFor(() -> DbMain.Table.stream_logs.dao().findAllByQuery(TfsStreamLog.class, activity, new QueryBuilder()).isEmpty());
    }

    @Test
    public void anotherDeviceTakingOverPausesAndIsNamedAndOfflineOnlyDownloadsPlayWithinTheOfflineDays() throws Exception {
        // Autoplay is off so the queue holds only what the test plays, and a TestScheduler
        // replaces the computation scheduler so timed checks tick only when the test advances it.
        AutoplayManager.INSTANCE.setAutoplay(false);
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            tile(activity.getString(R.string.featured), "First Light");
            CollectionFragment album = shown(CollectionFragment.class);
            click(activity, "Sunrise");
            waitFor(() -> "Sunrise".equals(current()) && player().getPlayWhenReady());
            // Registers a second device on the account, which the device check should notice.
            api.registerDevice("kitchen", "Kitchen speaker", null).blockingGet();
            // the device check ticks until it has seen the other device
            waitFor(() -> {
                // Each poll moves the virtual clock 20 seconds until playback has paused.
                clock.advanceTimeBy(20, TimeUnit.SECONDS);
                return !player().getPlayWhenReady();
            });
            FragmentNowPlaying now = shown(FragmentNowPlaying.class);
            // The now-playing screen names the other device in tvActiveDevice.
            waitFor(() -> "Listening on Kitchen speaker".contentEquals(((TextView) now.requireView().findViewById(R.id.tvActiveDevice)).getText()));

            View song = text(album.requireView(), "Harbor Song");
            while (!song.isLongClickable()) song = (View) song.getParent();
            song.performLongClick();
            // The download entry is clicked in the menu's window.
            Home.clickInWindows(activity.getString(R.string.download));
            // Waits until content 101 is stored as a complete download.
            waitFor(() -> "complete".equals(downloadStatus(101)));
            // Offline, the song is played from Library, Downloaded, Songs, so the queue holds only
            // that song.
            Home.online(false);
            activity.findViewById(R.id.navigation_library).performClick();
            click(activity, activity.getString(R.string.downloaded));
            click(activity, activity.getString(R.string.songs));
            tap(shown(FragmentDownloadedList.class), "Harbor Song");
            waitFor(() -> queue().equals(java.util.List.of("Harbor Song")) && player().getPlayWhenReady());

            // With zero offline days left, pausing and trying to play again is refused: playback
            // stays paused and the offline message shows.
            OfflineDaysHelper.Companion.saveRemainingDays(activity, 0);
            tap(now, R.id.btnMiniPlayerPlay);
            tap(now, R.id.btnMiniPlayerPlay);
            waitFor(() -> !player().getPlayWhenReady() && now.requireView().findViewById(R.id.tvOfflineMessage).isShown());
        } finally {
            // Restores RxJava's default schedulers even when the test fails, so the TestScheduler
            // cannot leak into later tests.
            RxJavaPlugins.reset();
        }
    }
}
