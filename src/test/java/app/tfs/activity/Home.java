package app.tfs.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import analytics.Analytics;
import app.media.controller.BaseMediaService;
import app.network.ApiClient;
import app.res.MyApp;
import app.tfs.download.AppDownloadManager;
import app.tfs.media.AppMediaService;
import app.tfs.media.AutoplayManager;
import app.tfs.menu.OfflineDaysHelper;
import app.tfs.web.responses.LoginResponse;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import kotlin.coroutines.ContinuationInterceptor;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowStatFs;

import stubserver.TfsServer;

/**
 * The host's part for tests of the home screen: a validated network, storage, WorkManager, a login, the media service
 * handed to its bind, and ActivityMain.
 */
public final class Home {
    private static ServiceController<AppMediaService> service;

    private Home() {
    }

    /** Ends what a test started: the media service (its session id is held process-wide) and the server. */
    public static void close(TfsServer server) throws InterruptedException {
        // playback stops and the queue empties, as at log out: the queue is held process-wide too
        BaseMediaService.postCommand("ACTION_STOP_AND_CLEAR");
        waitFor(() -> MyApp.instance.getPlayer() == null || MyApp.instance.getPlayer().getMediaItemCount() == 0);
        if (service != null) service.destroy();
        service = null;
        try {
            // downloads run in a process-wide scope, which would go on into the next test and write into its store:
            // the download under way ends here
            java.lang.reflect.Field scope = AppDownloadManager.class.getDeclaredField("scope");
            scope.setAccessible(true);
            CoroutineScope downloads = (CoroutineScope) scope.get(null);
            AppDownloadManager.INSTANCE.cancel();
            if (downloads != null) {
                ExecutorService thread = (ExecutorService) ((ExecutorCoroutineDispatcher) downloads.getCoroutineContext()
                        .get(ContinuationInterceptor.Key)).getExecutor();
                thread.shutdown();
                assertTrue(thread.awaitTermination(30, TimeUnit.SECONDS));
            }
            // FileProvider keeps the folders of the first test's files, process-wide; each test has its own
            java.lang.reflect.Field folders = FileProvider.class.getDeclaredField("sCache");
            folders.setAccessible(true);
            ((java.util.Map<?, ?>) folders.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        server.stop();
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Lets the app's clock run on by ms, as the time a user waits. */
    public static void advance(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** The fragment of that type whose screen is shown, at any depth. */
    public static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (!f.isAdded() || f.getView() == null || !f.getView().isShown()) continue;
            if (type.isInstance(f)) return type.cast(f);
            T inner = find(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    /** The shown view whose text is exactly text, or null. */
    public static View text(View root, String text) {
        if (!root.isShown()) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = text(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Scrolls the shown lists down, then up, until the text shows. */
    public static void scrollTo(Activity activity, String label) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        for (int i = 0; i < 40 && text(root, label) == null; i++) {
            scrollLists(root, i < 20 ? 1 : -1);
            waitFor(() -> true);
        }
        waitFor(() -> text(root, label) != null);
    }

    private static void scrollLists(View v, int direction) {
        if (!v.isShown()) return;
        if (v instanceof RecyclerView && v.canScrollVertically(direction)) {
            ((RecyclerView) v).scrollBy(0, 300 * direction);
            return;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) scrollLists(((ViewGroup) v).getChildAt(i), direction);
        }
    }

    /** Taps the text shown in any window, the topmost first: a popup menu's or a bottom sheet's row. */
    public static void clickInWindows(String label) throws InterruptedException {
        waitFor(() -> inWindows(label) != null);
        View v = inWindows(label);
        while (!v.hasOnClickListeners() && !(v.getParent() instanceof AdapterView) && v.getParent() instanceof View) v = (View) v.getParent();
        if (v.getParent() instanceof AdapterView) {
            // a list's row is tapped through its list
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            list.performItemClick(v, list.getPositionForView(v), list.getItemIdAtPosition(list.getPositionForView(v)));
        } else {
            v.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View inWindows(String label) {
        java.util.List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View found = text(windows.get(i), label);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the text, scrolled into sight, or the nearest view above it that takes taps. */
    public static void click(Activity activity, String label) throws InterruptedException {
        scrollTo(activity, label);
        View v = text(activity.getWindow().getDecorView(), label);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The host's network: Robolectric's default network is not validated, so the app would count as offline. */
    public static void online(boolean online) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        if (online) {
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        }
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        MyApp.instance.networkObserver.refreshConnected(false);
    }

    /** Starts the server, points the app at it and stores the login of a profile, as login does. */
    public static TfsServer logIn(String email, Long profileId) throws Exception {
        TfsServer server = new TfsServer().start();
        // a fresh install: the settings are kept process-wide, so an earlier test's are dropped
        Analytics.prefs().edit().clear().commit();
        AutoplayManager.INSTANCE.setAutoplay(true);
        online(true);
        Analytics.overrideSetting.setValue(server.baseUrl());
        ApiClient.INSTANCE.initialize(RuntimeEnvironment.getApplication());
        LoginResponse login = ApiClient.INSTANCE.getRestInterface()
                .login(email, TfsServer.PASSWORD, profileId, null, null, null).blockingGet();
        Analytics.token.setValue(login.token);
        Analytics.deviceId.setValue(login.device_id);
        Analytics.profile.setValue(login.profile);
        OfflineDaysHelper.Companion.saveRemainingDays(RuntimeEnvironment.getApplication(), login.max_offline_days.intValue());
        return server;
    }

    /** Hands AppMediaService to the media session's bind, as the system does, and creates it. */
    public static ServiceController<AppMediaService> mediaService() {
        ServiceController<AppMediaService> sc = Robolectric.buildService(AppMediaService.class);
        Application app = RuntimeEnvironment.getApplication();
        IBinder[] bound = new IBinder[1];
        IBinder binder = (IBinder) Proxy.newProxyInstance(IBinder.class.getClassLoader(), new Class<?>[] {IBinder.class},
                (proxy, method, args) -> {
                    if (bound[0] == null) bound[0] = sc.get().onBind(new Intent("androidx.media3.session.MediaSessionService"));
                    try {
                        return method.invoke(bound[0], args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AppMediaService.class), binder);
        service = sc.create();
        return sc;
    }

    /** ActivityMain as login starts it, with its tabs loaded. */
    public static ActivityMain start() throws InterruptedException {
        return start(new Intent(RuntimeEnvironment.getApplication(), ActivityMain.class).putExtra("skip_splash", true));
    }

    /** The home that intent starts (ActivityMain, or the solo build's), with its tabs loaded. */
    public static ActivityMain start(Intent home) throws InterruptedException {
        if (!WorkManager.isInitialized()) WorkManager.initialize(RuntimeEnvironment.getApplication(), new Configuration.Builder().build());
        // the device's storage: 2 GB free
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000);
        mediaService();
        Class<? extends ActivityMain> type;
        try {
            type = Class.forName(home.getComponent().getClassName()).asSubclass(ActivityMain.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        ActivityMain activity = Robolectric.buildActivity(type, home).setup().get();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return activity;
    }
}
