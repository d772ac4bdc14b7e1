/*
 * Configures the app's media playback service on top of BaseMediaService. The constructor turns on
 * resolving and caching. wrapPlayer wraps the ExoPlayer in a forwarding player, which the service
 * and the application object both keep. onCreate starts a play-tracking observer and attaches the
 * autoplay manager. Playback changes save the speed for podcast episodes, and every media request
 * gets headers that carry the stored auth token.
 */
package app.tfs.media;

import app.media.controller.BaseMediaService;
import app.media.controller.PlayerState;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.common.ForwardingPlayer;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.session.MediaController;

import app.res.MyApp;
import app.forwarding.ActiveDeviceForwardingPlayer;
import app.forwarding.AutoLibraryCallback;
import app.forwarding.PlayerListener;
import app.tfs.menu.AppUtil;
import analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

public class AppMediaService extends BaseMediaService {

    /**
     * Set only in wrapPlayer and null until that has run.
     */
    private ActiveDeviceForwardingPlayer sessionPlayer;

    /**
     * Default constructor
     */
    public AppMediaService() {
        super();

        setResolvingEnabled(true);
        setCacheEnabled(true);
        setLibraryCallback(new AutoLibraryCallback());
    }

    private void initDataStore() {
        AutoplayManager.INSTANCE.attach(this);
    }

    private void initPlayback() {
        TrackPlaysObserver trackPlaysObserver = new TrackPlaysObserver(this);
        trackPlaysObserver.start();
    }

    @Override
    public void onPlaybackChanged(@NonNull MediaController player, @Nullable PlayerState playerState, float speed) {
        // The base class handles the change first, and then the speed is saved for podcast
        // content.
        super.onPlaybackChanged(player, playerState, speed);

        MediaItem currentMediaItem;
        if(playerState != null) {

            // Check if content is a podcast episode first, otherwise treat it as music.
            currentMediaItem = playerState.getCurrentItem();
            if(currentMediaItem != null && currentMediaItem.mediaMetadata.mediaType != null && currentMediaItem.mediaMetadata.mediaType == MediaMetadata.MEDIA_TYPE_PODCAST_EPISODE) {
                // The speed is stored for podcast episodes only, so music playback never changes
                // the saved podcast speed.
                Analytics prefs = MyApp.fromContext(this).getPrefsKeys();
                prefs.playbackSpeed.setValue(speed);

            }
            // Check if content is music
            else if(currentMediaItem != null && currentMediaItem.mediaMetadata.mediaType != null && currentMediaItem.mediaMetadata.mediaType == MediaMetadata.MEDIA_TYPE_MUSIC) {

            }
        }
    }

    public void releasePlayer() {
        // Does nothing if wrapPlayer has not run yet.
        if (sessionPlayer != null) {
            sessionPlayer.resetPlayback();
        }
    }

    @NonNull
    @Override
    protected Map<String, String> getRequestHeaders() {

        MyApp application = MyApp.fromContext(this);
        Analytics prefs = application.getPrefsKeys();

        // A new map is built on each call, so a changed token is picked up by the next request.
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + prefs.token.getValue());
        headers.put("Accept", "application/json");
        headers.put("os", "Android");
        headers.put("os-version", Integer.toString(Build.VERSION.SDK_INT));
        headers.put("app-version", Integer.toString(184));
        headers.put("X-PLATFORM-KEY", "YOUR_PLATFORM_KEY");
        return headers;
    }


    @Override
    protected ForwardingPlayer wrapPlayer(ExoPlayer player) {

        // The same wrapper is kept here for releasePlayer and handed to the application, so other
        // code controls the session through it.
        sessionPlayer = new ActiveDeviceForwardingPlayer(this, player);
        MyApp application = MyApp.fromContext(this);
        application.setPlayer(sessionPlayer);

        // The PlayerListener is added only on SDK 34 and later.
        if (Build.VERSION.SDK_INT >= 34) {
            sessionPlayer.addListener(new PlayerListener(sessionPlayer));
        }

        return sessionPlayer;
    }

    @Override
    protected Class getActivityClass() {
        return AppUtil.getHomeActivityClass();
    }

    @Override
    protected Class getLibraryClass() {
        return AppMediaService.class;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs after super.onCreate, so the observer and the autoplay manager attach to a service
        // that is already initialized.
        initPlayback();
        initDataStore();
    }

}
