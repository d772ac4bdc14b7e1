/*
 * Tests login, content paging, search and streaming through the app's API client against a local
 * test server. Each test starts a fresh server, stores its base URL in a setting before the client
 * is initialised, and stops the server afterwards. Tests that need an account log in first and
 * store the returned token.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import analytics.Analytics;
import app.tfs.media.TfsMediaSource;
import app.tfs.model.TfsTile;
import app.tfs.web.error.ApiError;
import app.tfs.web.responses.LoginResponse;
import app.tfs.web.responses.PagedResponse;
import app.tfs.web.responses.SearchResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.TfsServer;

/** ApiClient and TfsApi against the replacement server, pointed at it through the stored base-URL setting. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private TfsServer server;

    @Before
    public void pointTheAppAtTheServer() throws Exception {
        server = new TfsServer().start();
        // Written before initialize, so the client is set up at a time when the setting already
        // names this server.
        Analytics.overrideSetting.setValue(server.baseUrl());
        ApiClient.INSTANCE.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private TfsApi api() {
        // Fetched on each call rather than stored in a field.
        return ApiClient.INSTANCE.getRestInterface();
    }

    private void logIn() {
        // Stores the token from a successful login; the paging, search and streaming tests call
        // this first.
        Analytics.token.setValue(api().login(TfsServer.SOLO_EMAIL, TfsServer.PASSWORD, null, null, null, null).blockingGet().token);
    }

    @Test
    public void logsInWithTheRightPasswordAndCarriesTheServersMessageForTheWrongOne() {
        LoginResponse ok = api().login(TfsServer.SOLO_EMAIL, TfsServer.PASSWORD, null, null, null, null).blockingGet();
        assertNotNull(ok.token);
        // The server's offline-day limit is passed through unchanged in the login response.
        assertEquals(Integer.valueOf(TfsServer.MAX_OFFLINE_DAYS), ok.max_offline_days);

        try {
            api().login(TfsServer.SOLO_EMAIL, "wrong", null, null, null, null).blockingGet();
            fail("wrong password accepted");
        } catch (RuntimeException e) {
            ApiError error = new ApiError(e);
            assertEquals(Integer.valueOf(422), error.getHttpCode());
            assertEquals("These credentials do not match our records.", error.getMessage());
        }
    }

    @Test
    public void pagesThroughTheContentList() {
        logIn();
        // Requests page 1 with two items per page and sort "alpha"; all other filters are left
        // empty.
        PagedResponse<TfsTile> first = api().getContent("music", 1, 2, "alpha", null, null, null, null, null, null, 0, null).blockingGet();
        assertEquals(2, first.data.size());
        int total = first.meta.pagination.total;
        assertTrue(total > 2);
        PagedResponse<TfsTile> last = api().getContent("music", first.meta.pagination.totalPages, 2, "alpha", null, null, null, null, null, null, 0, null).blockingGet();
        // Only the last page can be partly filled. Example: a total of 5 gives 3 pages, and the
        // last page holds 5 - 2*2 = 1 item.
        assertEquals(total - 2 * (first.meta.pagination.totalPages - 1), last.data.size());
        // "alpha" sorting is expected to put the titles in case-insensitive order.
        assertTrue(first.data.get(0).title.compareToIgnoreCase(first.data.get(1).title) <= 0);
    }

    @Test
    public void searchFindsAlbumsAndTracksByName() {
        logIn();
        // The upper-case query still finds "First Light", so the match ignores case; 5 is passed
        // as the limit.
        SearchResponse found = api().searchContent("music", "LIGHT", null, 5).blockingGet();
        assertEquals(1, found.collections.size());
        assertEquals("First Light", found.collections.get(0).title);
        assertEquals(2, found.content.size());
        for (TfsTile track : found.content) assertTrue(track.title.contains("Light"));
        // A query that matches nothing gives an empty collections list rather than an error.
        assertTrue(api().searchContent("music", "zzz", null, 5).blockingGet().collections.isEmpty());
    }

    @Test
    public void theStreamUrlFollowsTheServerSettingAndServesAudio() throws Exception {
        logIn();
        TfsTile track = api().getContent("music", 110L).blockingGet();
        // The stream URL is built from the same stored base URL, which is why it has to start with
        // the test server's address.
        String url = new TfsMediaSource(RuntimeEnvironment.getApplication(), track, false).getStreamUrl(RuntimeEnvironment.getApplication());
        assertTrue(url.startsWith(server.baseUrl() + "api/v3/content/110/play"));
        // A plain OkHttp client, separate from the app's client, fetches the URL directly.
        // try-with-resources closes the response.
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
            assertEquals(200, response.code());
            // The body must be longer than 44 bytes.
            assertTrue(response.body().bytes().length > 44);
        }
    }
}
