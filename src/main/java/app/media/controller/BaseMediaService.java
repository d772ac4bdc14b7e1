/*
 * Runs a media3 library service that owns one ExoPlayer, lets the subclass wrap it, and exposes it
 * through a single MediaLibrarySession. onCreate first connects a MediaControllerWrapper and
 * subscribes it to the static command stream, then builds the player's data source chain and the
 * session. Session callbacks send browsing, search and item lookups to an optional
 * LibraryCallback, handle two kinds of custom action themselves, and pass other actions to
 * overridable hooks. The cache and resolving flags are read only once, inside setupPlayer during
 * onCreate, while the library callback is read on each request.
 */
package app.media.controller;

import app.util.IoUtil;
import app.util.Logger;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.util.Consumer;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.ForwardingPlayer;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.util.BitmapLoader;
import androidx.media3.database.StandaloneDatabaseProvider;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSourceBitmapLoader;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.FileDataSource;
import androidx.media3.datasource.ResolvingDataSource;
import androidx.media3.datasource.cache.Cache;
import androidx.media3.datasource.cache.CacheDataSink;
import androidx.media3.datasource.cache.CacheDataSource;
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor;
import androidx.media3.datasource.cache.SimpleCache;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.session.CacheBitmapLoader;
import androidx.media3.session.CommandButton;
import androidx.media3.session.DefaultMediaNotificationProvider;
import androidx.media3.session.LibraryResult;
import androidx.media3.session.MediaController;
import androidx.media3.session.MediaLibraryService;
import androidx.media3.session.MediaSession;
import androidx.media3.session.SessionCommand;
import androidx.media3.session.SessionCommands;
import androidx.media3.session.SessionResult;

import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import app.rx.RelayObserver;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import io.reactivex.rxjava3.schedulers.Schedulers;

public abstract class BaseMediaService extends MediaLibraryService {
    private final MediaLibrarySession.Callback sessionCallback = new SessionCallback();
    /**
     * Static, so postCommand can reach the running service without holding a reference to it; a
     * PublishSubject does not replay, so commands posted while nothing is subscribed are dropped.
     */
    private static final PublishSubject<Object> commandSubject = PublishSubject.create();
    private MediaControllerWrapper libraryTree;
    private ForwardingPlayer player;
    private MediaLibrarySession session;
    private boolean cacheEnabled;
    private boolean resolvingEnabled;
    private CompositeDisposable disposables;
    private LibraryCallback libraryCallback;
    private CacheDataSourceFactory cacheFactory;

    /**
     * The observer set up in initLibraryTree delivers each posted string on the main thread to
     * libraryTree.handleAction.
     */
    public static void postCommand(String command) {
        commandSubject.onNext(command);
    }

    /**
     * Static entry point for callers outside this class; it adds the subclass's request headers to
     * a DataSpec through the private buildRequestSpec.
     */
    public static DataSpec applyRequestHeaders(BaseMediaService service, DataSpec dataSpec) {
        return service.buildRequestSpec(dataSpec);
    }

    /**
     * FLAG_ACTIVITY_SINGLE_TOP reuses the activity if it is already on top instead of stacking a
     * new one, and FLAG_UPDATE_CURRENT replaces the extras of a matching pending intent.
     */
    private PendingIntent createSessionActivity() {
        Intent intent = new Intent(this, getActivityClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(this, 0, intent, MediaUtils.withPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * No-op by default; subclasses override it to react to a playback change, given the
     * controller, a state snapshot and the speed.
     */
    public void onPlaybackChanged(MediaController controller, PlayerState playerState, float speed) {
    }

    /**
     * Service class that the MediaControllerWrapper connects to in initLibraryTree.
     */
    protected abstract Class getLibraryClass();

    /**
     * Activity opened by the session's PendingIntent.
     */
    protected abstract Class getActivityClass();

    /**
     * Headers that buildRequestSpec attaches to each DataSpec passed to it.
     */
    protected abstract Map getRequestHeaders();

    private Context getServiceContext() {
        return this;
    }

    /**
     * Creates the controller wrapper, registers notifyControllerConnected to run once it connects,
     * and subscribes to the static command stream. Delivery is moved to the main thread, so
     * handleAction runs there. The subscription is stored through addDisposable so that onDestroy
     * can end it.
     */
    private void initLibraryTree() {
        this.libraryTree = new MediaControllerWrapper(this, getLibraryClass());
        libraryTree.whenConnected((Consumer<MediaController>) BaseMediaService.this::notifyControllerConnected);
        commandSubject
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RelayObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Keeping the subscription lets onDestroy dispose it; otherwise the static
                        // subject would keep referring to this service after it is destroyed.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(Object action) {
                        // postCommand only sends strings, so the cast holds for commands that
                        // arrive that way.
                        handleCommand((String) action);
                    }

                    public void handleCommand(String action) {
                        libraryTree.handleAction(action);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.errorWithThrowable("RBMediaService", e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Gives the connected controller and this service to the MediaStateManager singleton.
     */
    private void notifyControllerConnected(MediaController controller) {
        MediaStateManager.getInstance().attach(this, controller);
    }

    protected void setLibraryCallback(LibraryCallback callback) {
        this.libraryCallback = callback;
    }

    protected void setCacheEnabled(boolean enabled) {
        this.cacheEnabled = enabled;
    }

    protected void setResolvingEnabled(boolean enabled) {
        this.resolvingEnabled = enabled;
    }

    /**
     * The container is created lazily, so subscriptions can be added before any other setup.
     * onDestroy disposes it and resets the field to null, so a later add starts a fresh container.
     */
    public void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }

        disposables.add(disposable);
    }

    /**
     * Subclass hook. The player it returns is the one the session drives and the one onDestroy
     * releases.
     */
    protected abstract ForwardingPlayer wrapPlayer(ExoPlayer player);

    /**
     * Builds the data source chain from the inside out: the default source, then
     * ResolvingDataSource if enabled, then CacheDataSourceFactory if enabled and a cache was
     * created. Because the cache wraps the resolver, resolving happens only when the cache has to
     * go upstream.
     */
    private void setupPlayer() {
        ExoPlayer.Builder playerBuilder = new ExoPlayer.Builder(getServiceContext());
        DataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(getServiceContext());

        if (resolvingEnabled) {
            dataSourceFactory = new ResolvingDataSource.Factory(
                    dataSourceFactory,
                    new DataSpecResolver(this)
            );
        }

        if (cacheEnabled) {
            Cache cache = createCache();

            if (cache != null) {
                // Also kept in cacheFactory, so onDestroy and the clear-cache command can later
                // release or replace its cache.
                dataSourceFactory = cacheFactory = new CacheDataSourceFactory(this, dataSourceFactory, cache);
            }
        }

        DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(getServiceContext())
                .setDataSourceFactory(dataSourceFactory);

        playerBuilder.setMediaSourceFactory(mediaSourceFactory);
        // The true flag lets the player handle audio focus itself for music playback.
        playerBuilder.setAudioAttributes(
                new AudioAttributes.Builder()
                        .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
                        .setUsage(C.USAGE_MEDIA)
                        .build(),
                true
        );

        // 30 seconds becomes 30000 ms for both the seek-back and seek-forward steps.
        playerBuilder.setSeekBackIncrementMs(TimeUnit.SECONDS.toMillis(30));
        playerBuilder.setSeekForwardIncrementMs(TimeUnit.SECONDS.toMillis(30));
        this.player = wrapPlayer(playerBuilder.build());
        // The session is built on the wrapped player, so the overrides made in wrapPlayer apply to
        // every controller command.
        this.session = new MediaLibrarySession.Builder(this, player, sessionCallback)
                .setSessionActivity(createSessionActivity())
                .setBitmapLoader(new CachingBitmapLoader(new DataSourceBitmapLoader(this)))
                .build();
        this.setMediaNotificationProvider(
                new DefaultMediaNotificationProvider.Builder(this).build()
        );
    }

    @Override
    public void onCreate() {
        // The wrapper and command subscription are set up before setupPlayer creates the session
        // that onGetSession hands out.
        super.onCreate();
        initLibraryTree();
        setupPlayer();
        setListener(new ServiceListener());
    }

    @Override
    public void onDestroy() {
        // Releases in dependency order: the session before the player it wraps, then the disk
        // cache once nothing reads through it, then the wrapper's cache, then the command
        // subscription. Each step is skipped if its field was never set.
        if (session != null) {
            session.release();
        }

        if (player != null) {
            player.release();
        }

        if (cacheFactory != null) {
            cacheFactory.release();
        }

        if (libraryTree != null) {
            libraryTree.clearCache();
        }

        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }

        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

        // Keep the service alive only while something is queued and set to play
        if (player == null || !player.getPlayWhenReady() || player.getMediaItemCount() == 0) {
            stopSelf();
        }
    }

    @Override
    public MediaLibrarySession onGetSession(MediaSession.ControllerInfo controllerInfo) {
        // Every controller gets the same session, which stays null until setupPlayer has run.
        return session;
    }

    protected ArrayList getCustomCommandButtons() {
        // Returning null means onConnect adds no custom button commands and sets no custom layout;
        // subclasses return CommandButton objects instead.
        return null;
    }

    protected Cache createCache() {
        // LeastRecentlyUsedCacheEvictor takes a byte limit, so this cache is capped at 1048576
        // bytes (1 MiB). Its index is kept in a database on the application context.
        long cacheSize = 1048576;
        LeastRecentlyUsedCacheEvictor leastRecentlyUsedCacheEvictor = new LeastRecentlyUsedCacheEvictor(cacheSize);
        StandaloneDatabaseProvider standaloneDatabaseProvider = new StandaloneDatabaseProvider(getApplicationContext());

        try {
            return new SimpleCache(
                    getMediaCacheDir(),
                    leastRecentlyUsedCacheEvictor,
                    standaloneDatabaseProvider
            );
        } catch (IllegalStateException e) {
            // The primary folder is still locked by another cache instance
            return new SimpleCache(
                    getFallbackCacheDir(),
                    leastRecentlyUsedCacheEvictor,
                    standaloneDatabaseProvider
            );
        }
    }

    protected File getMediaCacheDir() {
        // The clear-cache command deletes this folder before it opens a new cache.
        return new File(getCacheDir(), "media");
    }

    protected File getFallbackCacheDir() {
        return new File(getCacheDir(), "media2");
    }

    private DataSpec buildRequestSpec(DataSpec dataSpec) {
        // withRequestHeaders returns a new DataSpec, so the one passed in stays unchanged.
        return dataSpec.withRequestHeaders(getRequestHeaders());
    }

    protected ListenableFuture resolveMediaItems(
            MediaSession session,
            MediaSession.ControllerInfo controller,
            List<MediaItem> mediaItems
    ) {
        // Only a list of exactly one item with no localConfiguration, meaning no playable URI yet,
        // is looked up by mediaId through libraryCallback.onGetItem. Other list sizes, items that
        // already have a URI, or a missing callback come back unchanged as an immediate future.
        // Example: one item with an id and no URI goes to onGetItem, while two such items are
        // returned as they are.
        if (mediaItems != null && mediaItems.size() == 1 && mediaItems.get(0).localConfiguration == null) {
            if (libraryCallback != null) {
                return libraryCallback.onGetItem(this, mediaItems.get(0).mediaId);
            }
        }
        return Futures.immediateFuture(mediaItems);
    }

    protected ListenableFuture handleCustomCommand(
            MediaSession session,
            MediaSession.ControllerInfo controller,
            SessionCommand customCommand,
            Bundle args
    ) {
        // Fallback for custom actions that onCustomCommand does not handle itself. By default it
        // reports success without doing anything.
        return Futures.immediateFuture(new SessionResult(SessionResult.RESULT_SUCCESS));
    }

    private static class ServiceListener implements Listener {
        @Override
        public void onForegroundServiceStartNotAllowedException() {
            // Only passes the blocked foreground start on to the interface's default handling.
            Listener.super.onForegroundServiceStartNotAllowedException();
        }
    }

    private class SessionCallback implements MediaLibrarySession.Callback {
        @Override
        public MediaSession.ConnectionResult onConnect(MediaSession session, MediaSession.ControllerInfo controllerInfo) {
            // Builds the allowed commands in this order: enabled custom buttons that carry a
            // session command, then all default session and library commands, then the
            // stop-and-clear-cache command. So every controller may send that last command,
            // whether or not a button shows it.
            SessionCommands.Builder availableSessionCommands = new SessionCommands.Builder();
            SessionCommands availableSessionCommands2 = MediaSession.ConnectionResult.DEFAULT_SESSION_AND_LIBRARY_COMMANDS;
            ArrayList customCommandButtons = getCustomCommandButtons();

            if (customCommandButtons != null) {
                for (CommandButton commandButton : (ArrayList<CommandButton>) customCommandButtons) {
                    SessionCommand sessionCommand = commandButton.sessionCommand;
                    if (sessionCommand != null && commandButton.isEnabled) {
                        availableSessionCommands.add(sessionCommand);
                    }
                }
            }

            for (SessionCommand command : availableSessionCommands2.commands) {
                availableSessionCommands.add(command);
            }

            availableSessionCommands.add(new SessionCommand("SESSION_ACTION_STOP_AND_CLEAR_CACHE", new Bundle()));
            MediaSession.ConnectionResult.AcceptedResultBuilder acceptedResultBuilder = new MediaSession.ConnectionResult.AcceptedResultBuilder(session)
                    .setAvailableSessionCommands(availableSessionCommands.build());

            if (customCommandButtons != null) {
                acceptedResultBuilder.setCustomLayout(ImmutableList.copyOf(customCommandButtons));
            }

            return acceptedResultBuilder.build();
        }

        @Override
        public ListenableFuture onCustomCommand(
                MediaSession session,
                MediaSession.ControllerInfo controllerInfo,
                SessionCommand customCommand,
                Bundle args
        ) {
            // Actions are checked in order: names in PlaybackConstants.MEDIA_ACTIONS go to the
            // controller wrapper, the stop-and-clear action stops playback and rebuilds the cache,
            // and anything else goes to handleCustomCommand.
            if (PlaybackConstants.MEDIA_ACTIONS.contains(customCommand.customAction)) {
                libraryTree.handleAction(customCommand.customAction);
                return Futures.immediateFuture(new SessionResult(SessionResult.RESULT_SUCCESS));
            } else if ("SESSION_ACTION_STOP_AND_CLEAR_CACHE".equals(customCommand.customAction)) {
                libraryTree.handleAction("ACTION_STOP_AND_CLEAR");

                if (cacheFactory != null) {
                    // Holding the factory's monitor blocks createDataSource, which is synchronized
                    // on the same object, while the cache is released, its folder deleted and a
                    // new cache opened. So no data source is built on the released cache.
                    synchronized (cacheFactory) {
                        cacheFactory.release();
                        File cacheDir = getMediaCacheDir();

                        if (cacheDir != null && cacheDir.exists()) {
                            IoUtil.deleteRecursively(cacheDir);
                        }

                        // The new cache goes into the same factory instance, so sources created
                        // from now on use it.
                        cacheFactory.setCache(createCache());
                    }
                }
                return Futures.immediateFuture(new SessionResult(SessionResult.RESULT_SUCCESS));
            }

            return handleCustomCommand(session, controllerInfo, customCommand, args);
        }

        @Override
        public ListenableFuture onAddMediaItems(
                MediaSession session,
                MediaSession.ControllerInfo controller,
                List<MediaItem> mediaItems
        ) {
            // If resolveMediaItems returns null, the library's default handling is used instead.
            ListenableFuture resolved = resolveMediaItems(session, controller, mediaItems);

            if (resolved != null) {
                return resolved;
            }

            return MediaLibrarySession.Callback.super.onAddMediaItems(session, controller, mediaItems);
        }

        @Override
        public ListenableFuture onGetLibraryRoot(
                MediaLibrarySession mediaLibrarySession,
                MediaSession.ControllerInfo controllerInfo,
                LibraryParams params
        ) {
            // Each browse and search callback delegates to libraryCallback when one is set, and
            // otherwise returns RESULT_ERROR_NOT_SUPPORTED.
            Logger.debug("RBMediaService", "onGetLibraryRoot");

            if (libraryCallback != null) {
                return libraryCallback.onGetLibraryRoot(BaseMediaService.this, mediaLibrarySession, controllerInfo, params);
            }
            return Futures.immediateFuture(LibraryResult.ofError(LibraryResult.RESULT_ERROR_NOT_SUPPORTED));
        }

        @Override
        public ListenableFuture onGetSearchResult(
                MediaLibrarySession mediaLibrarySession,
                MediaSession.ControllerInfo controllerInfo,
                String query,
                int page,
                int pageSize,
                LibraryParams params
        ) {
            Logger.debug("RBMediaService", "onGetSearchResult");

            if (libraryCallback != null) {
                // Search results are fetched through the callback's onSubscribe method, which gets
                // the query and the paging values.
                return libraryCallback.onSubscribe(BaseMediaService.this, mediaLibrarySession, controllerInfo, query, page, pageSize, params);
            }
            return Futures.immediateFuture(LibraryResult.ofError(LibraryResult.RESULT_ERROR_NOT_SUPPORTED));
        }

        @Override
        public ListenableFuture onGetChildren(
                MediaLibrarySession mediaLibrarySession,
                MediaSession.ControllerInfo controllerInfo,
                String action,
                int page,
                int pageSize,
                LibraryParams params
        ) {
            Logger.debug("RBMediaService", "onGetChildren");

            if (libraryCallback != null) {
                return libraryCallback.onGetChildren(BaseMediaService.this, mediaLibrarySession, controllerInfo, action, page, pageSize, params);
            }
            return Futures.immediateFuture(LibraryResult.ofError(LibraryResult.RESULT_ERROR_NOT_SUPPORTED));
        }

        @Override
        public ListenableFuture onSearch(
                MediaLibrarySession mediaLibrarySession,
                MediaSession.ControllerInfo controllerInfo,
                String query,
                LibraryParams params
        ) {
            Logger.debug("RBMediaService", "onSearch");

            if (libraryCallback != null) {
                return libraryCallback.onSearch(BaseMediaService.this, mediaLibrarySession, controllerInfo, query, params);
            }
            return Futures.immediateFuture(LibraryResult.ofError(LibraryResult.RESULT_ERROR_NOT_SUPPORTED));
        }

        @Override
        public ListenableFuture onSubscribe(
                MediaLibrarySession mediaLibrarySession,
                MediaSession.ControllerInfo controllerInfo,
                String action,
                LibraryParams params
        ) {
            Logger.debug("RBMediaService", "onSubscribe");
            // Subscriptions are accepted without consulting libraryCallback and without recording
            // anything.
            return Futures.immediateFuture(LibraryResult.ofVoid());
        }
    }

    /**
     * Builds CacheDataSource instances over a cache that can be swapped. release, setCache and
     * createDataSource share one monitor, so a swap never overlaps with creating a source.
     */
    public static class CacheDataSourceFactory implements DataSource.Factory {
        private final DataSource.Factory upstreamFactory;
        private Cache cache;

        public CacheDataSourceFactory(Context context, DataSource.Factory upstreamFactory, Cache cache) {
            this.upstreamFactory = upstreamFactory;
            this.cache = cache;
        }

        public synchronized void release() {
            if (cache != null) {
                cache.release();
            }
        }

        public synchronized void setCache(Cache cache) {
            this.cache = cache;
        }

        @Override
        public synchronized DataSource createDataSource() {
            // Each source reads cached spans with FileDataSource and writes downloads through a
            // CacheDataSink, which splits files into fragments of up to 5242880 bytes (5 MiB).
            // FLAG_BLOCK_ON_CACHE makes it wait when another reader holds a span, and
            // FLAG_IGNORE_CACHE_ON_ERROR makes it read straight from upstream after a cache error.
            return new CacheDataSource(
                    cache,
                    upstreamFactory.createDataSource(),
                    new FileDataSource(),
                    new CacheDataSink(cache, 5242880L),
                    CacheDataSource.FLAG_BLOCK_ON_CACHE | CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR,
                    new CacheDataSource.EventListener() {
                        @Override
                        public void onCacheIgnored(int reason) {
                            Logger.debug("RBMediaService", "onCacheIgnored: " + reason);
                        }

                        @Override
                        public void onCachedBytesRead(long bytes, long total) {
                            Logger.debug("RBMediaService", "onCachedBytesRead: " + bytes + "\t-\t" + total);
                        }
                    }
            );
        }
    }

    /**
     * Passes each call to media3's CacheBitmapLoader, which keeps the last loaded bitmap so that
     * repeated requests for the same artwork are not loaded again.
     */
    private static class CachingBitmapLoader implements BitmapLoader {
        private final CacheBitmapLoader cachingLoader;

        public CachingBitmapLoader(DataSourceBitmapLoader loader) {
            this.cachingLoader = new CacheBitmapLoader(loader);
        }

        @Override
        public ListenableFuture decodeBitmap(byte[] bytes) {
            return cachingLoader.decodeBitmap(bytes);
        }

        @Override
        public ListenableFuture loadBitmap(Uri uri) {
            return cachingLoader.loadBitmap(uri);
        }

        @Override
        public ListenableFuture loadBitmapFromMetadata(MediaMetadata metadata) {
            // The URI is tried before embedded bytes. Example: metadata with both artworkUri and
            // artworkData loads from the URI; with neither, the method returns null instead of a
            // future.
            if (metadata.artworkUri != null) {
                return loadBitmap(metadata.artworkUri);
            } else if (metadata.artworkData != null) {
                return decodeBitmap(metadata.artworkData);
            }
            return null;
        }

        @Override
        public boolean supportsMimeType(String mimeType) {
            return cachingLoader.supportsMimeType(mimeType);
        }
    }
}
