package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

/**
 * Replacement of the app's backend server, which can't be had: a small HTTP server on 127.0.0.1
 * (a free port) that answers the api/v3 endpoints the app calls, computed from its own seed
 * catalogue (music and podcasts) and its state (logins, library, follows, subscriptions,
 * playlists, poll votes, stream logs, the active device). It also serves the stream and download
 * URLs with a small generated WAV file. Errors come in the body the app's ApiErrorFormat reads:
 * {"message": ..., "errors": {field: [..]}}.
 *
 * Seed account: listener@example.com / secret, with two profiles: "Dana" (no PIN) and "Kids"
 * (PIN 1234); listener@example.com may log in to either. A second account,
 * solo@example.com / secret, has the single profile "Sam".
 */
public class TfsServer {
    public static final String EMAIL = "listener@example.com";
    public static final String SOLO_EMAIL = "solo@example.com";
    public static final String PASSWORD = "secret";
    public static final String PIN = "1234";
    public static final int MAX_OFFLINE_DAYS = 30;

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<Long, Map<String, Object>> tiles = new LinkedHashMap<>();
    private final Map<String, List<Map<String, Object>>> accounts = new HashMap<>();
    private final Map<String, Map<String, Object>> tokens = new ConcurrentHashMap<>();
    private final Map<String, Boolean> library = new ConcurrentHashMap<>();
    private final Map<Long, Boolean> follows = new ConcurrentHashMap<>();
    private final Map<Long, Boolean> subscriptions = new ConcurrentHashMap<>();
    private final Map<String, List<String>> pollVotes = new ConcurrentHashMap<>();
    /** Every stream log received, single or bulk, as its form or JSON fields. */
    public final List<Map<String, Object>> streamLogs = new CopyOnWriteArrayList<>();
    private Map<String, Object> activeDevice;
    /** While set, the download files (media/...) can't be had. */
    public volatile boolean mediaOffline;
    private long nextId = 1000;

    public TfsServer() throws IOException {
        seed();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        // a slow stream must not hold up the other requests
        server.setExecutor(executor);
    }

    public TfsServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Renames a catalogue entry, as an editor of the catalogue would. */
    public void retitle(long id, String title) {
        tiles.get(id).put("title", title);
    }

    /** The base URL the app is pointed at, ending in a slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static void main(String[] args) throws IOException {
        TfsServer s = new TfsServer().start();
        System.out.println("TFS replacement server at " + s.baseUrl());
    }

    // ------------------------------------------------------------------ seed catalogue

    private Map<String, Object> tile(long id, String contentType, String type, String title, String subtitle) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("id", id);
        t.put("type", type);
        t.put("content_type", contentType);
        t.put("title", title);
        t.put("subtitle", subtitle);
        Map<String, Object> image = new LinkedHashMap<>();
        image.put("small", "images/" + id + "_small.png");
        image.put("large", "images/" + id + "_large.png");
        image.put("color", "#1E88E5");
        t.put("image", image);
        tiles.put(id, t);
        return t;
    }

    private void content(long id, String ct, String title, Map<String, Object> collection, Map<String, Object> artist, int track, String released) {
        Map<String, Object> t = tile(id, ct, "content", title, (String) artist.get("title"));
        t.put("collection_id", collection.get("id"));
        t.put("artist_id", artist.get("id"));
        t.put("artists", List.of(brief(artist)));
        t.put("collection", brief(collection));
        t.put("track_num", track);
        t.put("length", 180L + track);
        t.put("release_date", released);
        children(collection).add(id);
        if (ct.equals("podcast")) t.put("description", "Notes for " + title + ".");
    }

    @SuppressWarnings("unchecked")
    private List<Long> children(Map<String, Object> parent) {
        return (List<Long>) parent.computeIfAbsent("children", k -> new ArrayList<Long>());
    }

    private static Map<String, Object> brief(Map<String, Object> t) {
        Map<String, Object> b = new LinkedHashMap<>();
        for (String k : new String[] {"id", "type", "content_type", "title", "subtitle", "image"}) b.put(k, t.get(k));
        return b;
    }

    private void seed() {
        Map<String, Object> avi = tile(1, "music", "artist", "Avi Cohen", null);
        Map<String, Object> noa = tile(2, "music", "artist", "Noa Levi", null);
        Map<String, Object> host = tile(3, "podcast", "artist", "Rachel Stern", null);
        Map<String, Object> first = tile(10, "music", "collection", "First Light", "Avi Cohen");
        first.put("artist_id", 1L);
        first.put("artwork", List.of(first.get("image"), Map.of("small", "images/10_back_small.png", "large", "images/10_back_large.png")));
        Map<String, Object> second = tile(11, "music", "collection", "Open Roads", "Noa Levi");
        second.put("artist_id", 2L);
        Map<String, Object> show = tile(12, "podcast", "collection", "Morning Talks", "Rachel Stern");
        show.put("artist_id", 3L);
        show.put("description", "Conversations to start the day.");
        content(100, "music", "Sunrise", first, avi, 1, "2024-01-05");
        tiles.get(100L).put("lyrics", "Morning comes over the hill\nLight on the water, the town is still");
        content(101, "music", "Harbor Song", first, avi, 2, "2024-01-05");
        content(102, "music", "Evening Light", first, avi, 3, "2024-01-05");
        content(110, "music", "Open Roads", second, noa, 1, "2024-03-10");
        content(111, "music", "Mountain Air", second, noa, 2, "2024-03-10");
        content(112, "music", "Northern Lights", second, noa, 3, "2024-03-10");
        content(120, "podcast", "Episode 1: Beginnings", show, host, 1, "2024-02-01");
        content(121, "podcast", "Episode 2: Habits", show, host, 2, "2024-02-08");
        content(122, "podcast", "Episode 3: Listening", show, host, 3, "2024-02-15");
        Map<String, Object> daily = tile(13, "podcast", "collection", "Daily Minute", "Rachel Stern");
        daily.put("artist_id", 3L);
        daily.put("description", "One minute a day.");
        for (int day = 1; day <= 24; day++) {
            content(129 + day, "podcast", String.format("Minute %02d", day), daily, host, day, String.format("2024-05-%02d", day));
        }
        Map<String, Object> filmmaker = tile(4, "video", "artist", "Lena Brook", null);
        Map<String, Object> walks = tile(14, "video", "collection", "City Walks", "Lena Brook");
        walks.put("artist_id", 4L);
        content(200, "video", "Harbor at Night", walks, filmmaker, 1, "2024-06-01");
        Map<String, Object> mix = tile(20, "music", "playlist", "Morning Mix", "TFS");
        children(mix).addAll(List.of(100L, 110L, 111L));
        mix.put("preview_url", "https://music.player.example/app/preview/music/playlist/20/mix20share");
        Map<String, Object> mine = tile(21, "music", "playlist", "My Favourites", "Dana");
        mine.put("is_editable", true);
        mine.put("owner", "Dana");
        children(mine).addAll(List.of(101L, 112L, 100L));
        Map<String, Object> calm = tile(30, "music", "category", "Calm", null);
        children(calm).addAll(List.of(10L, 11L));
        Map<String, Object> talk = tile(31, "podcast", "category", "Talk", null);
        children(talk).add(12L);
        tile(40, "music", "banner", "New: Open Roads", null).put("entity_id", "11");
        tiles.get(40L).put("entity_type", "collection");
        tiles.get(40L).put("url", "app/music/collection/11");
        banner(42, "Morning Mix", "playlist", "20");
        banner(43, "Calm", "category", "30");
        banner(44, "Meet Noa Levi", "artist", "2");
        banner(45, "Play: Open Roads", "content", "110");
        tile(46, "music", "banner", "Vote: album of the year", null).put("url", "app/polls/1");
        tile(47, "music", "banner", "Your year in review", null).put("url", "app/music/rewind/2024");
        tile(41, "podcast", "banner", "Listen: Morning Talks", null).put("entity_id", "12");
        tiles.get(41L).put("entity_type", "collection");
        tiles.get(41L).put("url", "app/podcast/collection/12");
        nextId = 1000;

        List<Map<String, Object>> profiles = new ArrayList<>();
        profiles.add(profile(501, 50, "Dana", false));
        profiles.add(profile(502, 50, "Kids", true));
        accounts.put(EMAIL, profiles);
        accounts.put(SOLO_EMAIL, new ArrayList<>(List.of(profile(601, 60, "Sam", false))));
    }

    /** A music banner that links to an entity's page. */
    private void banner(long id, String title, String entityType, String entityId) {
        Map<String, Object> b = tile(id, "music", "banner", title, null);
        b.put("entity_type", entityType);
        b.put("entity_id", entityId);
        b.put("url", "app/music/" + entityType + "/" + entityId);
    }

    private static Map<String, Object> profile(long id, long user, String name, boolean pin) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("id", id);
        p.put("user_id", user);
        p.put("name", name);
        p.put("img", "images/profile_" + id + ".png");
        p.put("pin_required", pin);
        p.put("max_offline_days", MAX_OFFLINE_DAYS);
        return p;
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private static final class Reply extends RuntimeException {
        final int code;
        final Object body;

        Reply(int code, Object body) {
            super(null, null, false, false);
            this.code = code;
            this.body = body;
        }
    }

    private static Reply error(int code, String message) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("message", message);
        return new Reply(code, body);
    }

    private static final class Call {
        String method;
        String[] path;
        Map<String, List<String>> params = new HashMap<>();
        String body;
        String token;

        String p(String k) {
            List<String> v = params.get(k);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        int i(String k, int d) {
            String v = p(k);
            return v == null || v.isEmpty() ? d : Integer.parseInt(v);
        }

        Long l(String k) {
            String v = p(k);
            return v == null || v.isEmpty() ? null : Long.valueOf(v);
        }

        List<Long> ids(String k) {
            return params.getOrDefault(k, List.of()).stream().map(Long::valueOf).collect(Collectors.toList());
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        byte[] out;
        String type = "application/json";
        try {
            Call c = parse(ex);
            Object result = route(c, ex);
            if (result instanceof byte[]) {
                out = (byte[]) result;
                type = c.path[0].equals("images") ? "image/png" : "audio/wav";
            } else {
                // image paths are kept relative in the catalogue and served from this server
                out = result == null ? new byte[0] : gson.toJson(result).replace("\"images/", "\"" + baseUrl() + "images/").getBytes(StandardCharsets.UTF_8);
                if (result == null) code = 204;
            }
        } catch (Reply r) {
            code = r.code;
            out = gson.toJson(r.body).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            code = 500;
            out = ("{\"message\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, code == 204 ? -1 : out.length);
        if (code != 204) try (OutputStream os = ex.getResponseBody()) {
            if (ex.getRequestURI().getPath().endsWith("/play")) stream(os, out);
            else os.write(out);
        }
        ex.close();
    }

    private Call parse(HttpExchange ex) throws IOException {
        Call c = new Call();
        c.method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
        c.path = path.split("/");
        addParams(c.params, ex.getRequestURI().getRawQuery());
        try (InputStream in = ex.getRequestBody()) {
            c.body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) addParams(c.params, c.body);
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Bearer ")) c.token = auth.substring(7);
        return c;
    }

    private static void addParams(Map<String, List<String>> params, String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    private Map<String, Object> session(Call c) {
        Map<String, Object> s = c.token == null ? null : tokens.get(c.token);
        if (s == null) throw error(401, "Unauthenticated.");
        return s;
    }

    // ------------------------------------------------------------------ routes

    private Object route(Call c, HttpExchange ex) {
        String[] p = c.path;
        if (p.length >= 1 && p[0].equals("media")) {
            if (mediaOffline) throw error(503, "Media storage is offline.");
            return wav(p.length > 1 ? p[1] : "0");
        }
        if (p.length >= 1 && p[0].equals("images")) return png(p.length > 1 ? p[1] : "0");
        if (p.length < 3 || !p[0].equals("api") || !p[1].equals("v3")) throw error(404, "Not found.");
        String a = p[2];
        String b = p.length > 3 ? p[3] : null;
        String d = p.length > 4 ? p[4] : null;
        String e = p.length > 5 ? p[5] : null;
        boolean get = c.method.equals("GET"), post = c.method.equals("POST");
        // account and profiles
        if (a.equals("profile-list") && post) return profilesFor(c.p("email"), c.p("password"));
        if (a.equals("login") && post) return login(c);
        if (a.equals("forgot-password") && post) return forgotPassword(c.p("email"));
        if (a.equals("profile") && b == null && get) return currentProfile(c);
        if (a.equals("profile") && "list".equals(b)) return Map.of("profiles", accounts.get(session(c).get("email")));
        if (a.equals("profile") && "swap".equals(b)) return swap(c);
        if (a.equals("device") && get) {
            session(c);
            return activeDevice == null ? Map.of() : activeDevice;
        }
        if (a.equals("device") && post) {
            session(c);
            activeDevice = new LinkedHashMap<>(Map.of("device_id", String.valueOf(c.p("device_id")), "device_name", String.valueOf(c.p("device_name"))));
            return activeDevice;
        }
        if (a.equals("account") && "generate-url".equals(b)) {
            session(c);
            return Map.of("url", baseUrl() + "account?app=" + c.p("app"));
        }
        if (a.equals("poll")) return poll(c, b);
        if (a.equals("solo")) return items(10L, 11L, 20L);
        if (a.equals("content") && "log-bulk".equals(b)) {
            session(c);
            JsonObject body = gson.fromJson(c.body, JsonObject.class);
            for (JsonElement log : body.getAsJsonArray("logs")) streamLogs.add(gson.fromJson(log, Map.class));
            return null;
        }
        if (a.equals("content") && "log".equals(d)) {
            session(c);
            Map<String, Object> log = new LinkedHashMap<>();
            log.put("content_id", Long.valueOf(b));
            c.params.forEach((k, v) -> log.put(k, v.get(0)));
            streamLogs.add(log);
            return null;
        }
        if (a.equals("content") && "play".equals(d)) return wav(b);
        // {contentType}/...
        String ct = a;
        if (b == null && get) return dashboard(c, ct);
        session(c);
        if ("search".equals(d) && !"search".equals(b)) return paged(c, search(ct, c.p("q")).stream().filter(t -> b.equals(t.get("type"))).collect(Collectors.toList()));
        switch (b) {
            case "content":
                if (d == null && get) return paged(c, filter(ct, "content", c));
                if ("recent".equals(d)) return paged(c, recent(ct));
                if ("download".equals(d)) return downloads(c);
                if ("recommended".equals(d)) return recommended(ct, c, ex);
                if (e == null && get) return found(Long.valueOf(d));
                if (e == null && post) return found(Long.valueOf(d));
                break;
            case "search":
                if ("quick".equals(d)) return search(ct, c.p("q")).stream().limit(c.i("limit", 10)).collect(Collectors.toList());
                return searchSections(ct, c.p("q"), c.i("limit", 10));
            case "library":
                if (d == null) return libraryCounts(ct);
                return libraryChange(c, d, Long.valueOf(e), post);
            case "artist":
                if (d == null) return paged(c, filter(ct, "artist", c));
                if ("follow".equals(e)) {
                    if (post) follows.put(Long.valueOf(d), true); else follows.remove(Long.valueOf(d));
                    return Map.of("message", post ? "Following" : "Unfollowed");
                }
                return artistLanding(Long.valueOf(d));
            case "collection":
                if (d == null) return paged(c, filter(ct, "collection", c));
                if ("subscribe".equals(e)) {
                    if (post) subscriptions.put(Long.valueOf(d), true); else subscriptions.remove(Long.valueOf(d));
                    return Map.of("message", post ? "Subscribed" : "Unsubscribed");
                }
                if (post) return found(Long.valueOf(d));
                return collectionLanding(Long.valueOf(d));
            case "category":
                if (d == null) return paged(c, filter(ct, "category", c));
                return categoryLanding(Long.valueOf(d));
            case "playlist":
                return playlist(c, ct, d, e);
            case "banner":
                return paged(c, filter(ct, "banner", c));
            case "rewind":
                return rewind(ct, c.p("year"));
            default:
                if (d == null && get) return paged(c, filter(ct, b, c));
        }
        throw error(404, "Not found.");
    }

    private Object profilesFor(String email, String password) {
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("message", "The given data was invalid.");
            body.put("errors", Map.of("email", List.of("The email and password fields are required.")));
            throw new Reply(422, body);
        }
        List<Map<String, Object>> profiles = accounts.get(email.toLowerCase(Locale.ROOT));
        if (profiles == null || !PASSWORD.equals(password)) throw error(422, "These credentials do not match our records.");
        return Map.of("profiles", profiles);
    }

    private Map<String, Object> findProfile(String email, Long profileId) {
        for (Map<String, Object> p : accounts.get(email)) if (p.get("id").equals(profileId)) return p;
        throw error(422, "This profile does not belong to the account.");
    }

    private Object login(Call c) {
        String email = c.p("email");
        profilesFor(email, c.p("password"));
        email = email.toLowerCase(Locale.ROOT);
        Long profileId = c.l("profile_id");
        Map<String, Object> profile = profileId == null ? accounts.get(email).get(0) : findProfile(email, profileId);
        return issue(email, profile, c.p("pin"), c.p("device_id"));
    }

    private Object swap(Call c) {
        Map<String, Object> s = session(c);
        String email = (String) s.get("email");
        return issue(email, findProfile(email, c.l("profile_id")), c.p("pin"), (String) s.get("device_id"));
    }

    private Object issue(String email, Map<String, Object> profile, String pin, String deviceId) {
        if (Boolean.TRUE.equals(profile.get("pin_required")) && !PIN.equals(pin)) throw error(401, "The PIN is not correct.");
        String token = UUID.randomUUID().toString();
        String device = deviceId == null || deviceId.isEmpty() ? UUID.randomUUID().toString() : deviceId;
        Map<String, Object> s = new HashMap<>();
        s.put("email", email);
        s.put("profile", profile);
        s.put("device_id", device);
        tokens.put(token, s);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("token", token);
        r.put("device_id", device);
        r.put("profile", profile);
        r.put("max_offline_days", MAX_OFFLINE_DAYS);
        return r;
    }

    private Object forgotPassword(String email) {
        if (email == null || !accounts.containsKey(email.toLowerCase(Locale.ROOT))) throw error(422, "We can't find a user with that email address.");
        return Map.of("message", "We have emailed a link to reset your password to " + email + ".");
    }

    private Object currentProfile(Call c) {
        return session(c).get("profile");
    }

    private Map<String, Object> found(Long id) {
        Map<String, Object> t = tiles.get(id);
        if (t == null) throw error(404, "No content with id " + id + ".");
        return withState(t);
    }

    private Map<String, Object> withState(Map<String, Object> t) {
        Map<String, Object> copy = new LinkedHashMap<>(t);
        copy.remove("children");
        copy.put("in_library", library.containsKey(t.get("type") + ":" + t.get("id")));
        copy.put("followed", follows.containsKey(t.get("id")));
        copy.put("subscribed", subscriptions.containsKey(t.get("id")));
        return copy;
    }

    private List<Map<String, Object>> items(Long... ids) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Long id : ids) if (tiles.containsKey(id)) list.add(withState(tiles.get(id)));
        return list;
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> contents(Map<String, Object> parent) {
        List<Long> ids = (List<Long>) parent.getOrDefault("children", List.of());
        return items(ids.toArray(new Long[0]));
    }

    private Map<String, Object> withContents(Long id) {
        Map<String, Object> t = found(id);
        t.put("contents", contents(tiles.get(id)));
        t.put("length", (long) ((List<?>) t.get("contents")).size());
        return t;
    }

    private List<Map<String, Object>> filter(String ct, String type, Call c) {
        String keyword = c.p("keyword");
        Long category = c.l("category_id"), artist = c.l("artist_id"), collection = c.l("collection_id");
        boolean libraryOnly = c.i("library", 0) == 1;
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> t : tiles.values()) {
            if (!ct.equals(t.get("content_type")) || !type.equals(t.get("type"))) continue;
            if (keyword != null && !keyword.isEmpty() && !String.valueOf(t.get("title")).toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT))) continue;
            if (artist != null && !artist.equals(t.get("artist_id"))) continue;
            if (collection != null && !collection.equals(t.get("collection_id"))) continue;
            if (category != null && !children(tiles.get(category)).contains((Long) t.get("id"))
                    && !children(tiles.get(category)).contains((Long) t.get("collection_id"))) continue;
            // a subscribed show or a followed artist is in the library too
            if (libraryOnly && !library.containsKey(type + ":" + t.get("id")) && !subscriptions.containsKey((Long) t.get("id"))
                    && !follows.containsKey((Long) t.get("id"))) continue;
            if (type.equals("playlist") && c.i("mine", 0) == 1 && !Boolean.TRUE.equals(t.get("is_editable"))) continue;
            list.add(withState(t));
        }
        String sort = c.p("sort");
        if ("alpha".equals(sort)) list.sort(Comparator.comparing(t -> String.valueOf(t.get("title"))));
        if ("release".equals(sort) || "newest".equals(sort)) list.sort(Comparator.comparing((Map<String, Object> t) -> String.valueOf(t.get("release_date"))).reversed());
        if ("oldest".equals(sort)) list.sort(Comparator.comparing((Map<String, Object> t) -> String.valueOf(t.get("release_date"))));
        return list;
    }

    private Map<String, Object> paged(Call c, List<Map<String, Object>> all) {
        int perPage = c.i("per_page", 20), page = Math.max(1, c.i("page", 1));
        boolean noPagination = c.i("no_pagination", 0) == 1;
        if (noPagination) perPage = Math.max(1, all.size());
        int from = Math.min(all.size(), (page - 1) * perPage), to = Math.min(all.size(), from + perPage);
        Map<String, Object> pagination = new LinkedHashMap<>();
        pagination.put("total", all.size());
        pagination.put("count", to - from);
        pagination.put("per_page", perPage);
        pagination.put("current_page", page);
        pagination.put("total_pages", (all.size() + perPage - 1) / perPage);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("data", new ArrayList<>(all.subList(from, to)));
        r.put("meta", Map.of("pagination", pagination));
        return r;
    }

    private List<Map<String, Object>> recent(String ct) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = streamLogs.size() - 1; i >= 0; i--) {
            Object id = streamLogs.get(i).get("content_id");
            Long cid = idOf(id);
            Map<String, Object> t = tiles.get(cid);
            if (t != null && ct.equals(t.get("content_type")) && list.stream().noneMatch(x -> x.get("id").equals(cid))) list.add(withState(t));
        }
        return list;
    }

    private List<Map<String, Object>> search(String ct, String q) {
        String needle = q == null ? "" : q.toLowerCase(Locale.ROOT);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> t : tiles.values()) {
            if (ct.equals(t.get("content_type")) && !"banner".equals(t.get("type"))
                    && String.valueOf(t.get("title")).toLowerCase(Locale.ROOT).contains(needle)) list.add(withState(t));
        }
        return list;
    }

    private Object searchSections(String ct, String q, int limit) {
        List<Map<String, Object>> hits = search(ct, q);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("artists", ofType(hits, "artist", limit));
        r.put("collections", ofType(hits, "collection", limit));
        r.put("content", ofType(hits, "content", limit));
        r.put("playlists", ofType(hits, "playlist", limit));
        return r;
    }

    private static List<Map<String, Object>> ofType(List<Map<String, Object>> list, String type, int limit) {
        return list.stream().filter(t -> type.equals(t.get("type"))).limit(limit).collect(Collectors.toList());
    }

    private Object dashboard(Call c, String ct) {
        session(c);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("banners", filter(ct, "banner", c));
        List<Map<String, Object>> collections = filter(ct, "collection", c);
        r.put("releases", collections);
        r.put("next", collections);
        r.put("newest", collections);
        r.put("trending", filter(ct, "content", c));
        List<Map<String, Object>> playlists = filter(ct, "playlist", c);
        r.put("playlists", playlists.stream().filter(t -> !Boolean.TRUE.equals(t.get("is_editable"))).collect(Collectors.toList()));
        r.put("myPlaylists", playlists.stream().filter(t -> Boolean.TRUE.equals(t.get("is_editable"))).collect(Collectors.toList()));
        r.put("popular", collections);
        r.put("categories", filter(ct, "category", c));
        r.put("artists", filter(ct, "artist", c));
        r.put("newArtists", filter(ct, "artist", c));
        r.put("recent", recent(ct));
        return r;
    }

    private Object libraryCounts(String ct) {
        Map<String, Object> counts = new LinkedHashMap<>();
        for (String type : new String[] {"content", "collection", "artist", "playlist"}) {
            long n = Stream.concat(library.keySet().stream(), follows.keySet().stream().map(id -> "artist:" + id)).distinct().filter(k -> k.startsWith(type + ":")
                    && ct.equals(tiles.get(Long.valueOf(k.substring(type.length() + 1))).get("content_type"))).count();
            counts.put(type, n);
        }
        counts.put("subscribed", subscriptions.keySet().stream().filter(id -> ct.equals(tiles.get(id).get("content_type"))).count());
        counts.put("progress", 0);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("counts", counts);
        r.put("latest", library.keySet().stream().filter(k -> k.startsWith("collection:")).map(k -> withState(tiles.get(Long.valueOf(k.substring(11)))))
                .filter(t -> ct.equals(t.get("content_type"))).collect(Collectors.toList()));
        r.put("next", recent(ct));
        return r;
    }

    private Object libraryChange(Call c, String type, Long id, boolean add) {
        Map<String, Object> t = found(id);
        if (add) library.put(type + ":" + id, true); else library.remove(type + ":" + id);
        return Map.of("message", add ? "Added to your library" : "Removed from your library", "entity", withState(tiles.get(id)));
    }

    private Object artistLanding(Long id) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("artist", found(id));
        List<Map<String, Object>> albums = new ArrayList<>(), songs = new ArrayList<>();
        for (Map<String, Object> t : tiles.values()) {
            if (!id.equals(t.get("artist_id"))) continue;
            if ("collection".equals(t.get("type"))) albums.add(withState(t)); else if ("content".equals(t.get("type"))) songs.add(withState(t));
        }
        r.put("albums", albums);
        r.put("top_songs", songs);
        r.put("latest", albums.isEmpty() ? null : albums.get(0));
        r.put("similar", List.of());
        r.put("featured_on", List.of());
        return r;
    }

    private Object collectionLanding(Long id) {
        Map<String, Object> r = new LinkedHashMap<>();
        Map<String, Object> collection = withContents(id);
        r.put("collection", collection);
        Object artist = collection.get("artist_id");
        r.put("artist", artist == null ? null : found((Long) artist));
        r.put("albums", List.of());
        r.put("similar", List.of());
        r.put("featured_on", List.of());
        return r;
    }

    private Object categoryLanding(Long id) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("category", found(id));
        r.put("featured", contents(tiles.get(id)));
        r.put("releases", contents(tiles.get(id)));
        r.put("trending", List.of());
        r.put("artists", List.of());
        return r;
    }

    @SuppressWarnings("unchecked")
    private Object playlist(Call c, String ct, String id, String extra) {
        if (id == null && c.method.equals("GET")) return paged(c, filter(ct, "playlist", c));
        if (id == null) {
            Map<String, Object> created = tile(++nextId, ct, "playlist", c.p("name"), "Mine");
            created.put("is_editable", true);
            children(created).addAll(c.ids("content[]"));
            return withContents(nextId);
        }
        Long pid = Long.valueOf(id);
        Map<String, Object> t = tiles.get(pid);
        if (t == null || !"playlist".equals(t.get("type"))) throw error(404, "No playlist with id " + id + ".");
        boolean editable = Boolean.TRUE.equals(t.get("is_editable"));
        switch (c.method) {
            case "GET":
                return Map.of("playlist", withContents(pid));
            case "DELETE":
                if (!editable) throw error(403, "This playlist can't be changed.");
                tiles.remove(pid);
                return Map.of("message", "Playlist deleted");
            case "PATCH":
                if (!editable) throw error(403, "This playlist can't be changed.");
                if (c.p("name") != null) t.put("title", c.p("name"));
                children(t).clear();
                children(t).addAll(c.ids("content[]"));
                return withContents(pid);
            default:
                if ("add".equals(extra)) {
                    if (!editable) throw error(403, "This playlist can't be changed.");
                    for (Long cid : c.ids("content[]")) if (c.i("force", 0) == 1 || !children(t).contains(cid)) children(t).add(cid);
                }
                return withContents(pid);
        }
    }

    private Object downloads(Call c) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Long id : c.ids("ids[]")) {
            found(id);
            list.add(Map.of("id", id, "url", baseUrl() + "media/" + id + ".wav"));
        }
        return list;
    }

    private Object recommended(String ct, Call c, HttpExchange ex) {
        List<Long> queue = c.ids("queue[]");
        ex.getResponseHeaders().set("X-USING-AI", c.i("ai", 0) == 1 ? "YES" : "NO");
        return filter(ct, "content", c).stream().filter(t -> !queue.contains(t.get("id"))).limit(c.i("limit", 5)).collect(Collectors.toList());
    }

    private Object poll(Call c, String id) {
        session(c);
        if (!"1".equals(id)) throw error(404, "No poll with id " + id + ".");
        if (c.method.equals("POST")) {
            Map<String, List<Object>> answers = gson.fromJson(c.body, Map.class);
            answers.forEach((k, v) -> pollVotes.put(k, v.stream().map(x -> String.valueOf(idOf(x))).collect(Collectors.toList())));
            return Map.of("poll", pollBody(), "message", "Thank you for voting! Your vote was counted.");
        }
        return pollBody();
    }

    /** The votes received, by question code. */
    public Map<String, List<String>> pollVotes() {
        return pollVotes;
    }

    /** An option of a question, selected when the last vote chose it. */
    private Map<String, Object> option(String question, long id) {
        return Map.of("id", id, "entity", found(id), "selected", pollVotes.getOrDefault(question, List.of()).contains(String.valueOf(id)));
    }

    private Map<String, Object> pollBody() {
        Map<String, Object> album = new LinkedHashMap<>();
        album.put("code", "favourite_album");
        album.put("text", "Which album did you play most?");
        album.put("minimum", 1);
        album.put("maximum", 1);
        album.put("options", List.of(option("favourite_album", 10L), option("favourite_album", 11L)));
        Map<String, Object> songs = new LinkedHashMap<>();
        songs.put("code", "favourite_songs");
        songs.put("text", "Pick up to two songs you love");
        songs.put("minimum", 1);
        songs.put("maximum", 2);
        songs.put("options", List.of(option("favourite_songs", 100L), option("favourite_songs", 110L),
                option("favourite_songs", 112L)));
        Map<String, Object> poll = new LinkedHashMap<>();
        poll.put("id", "1");
        poll.put("title", "Album of the year");
        // a vote may be changed until the poll closes
        poll.put("can_vote", true);
        poll.put("questions", List.of(album, songs));
        return poll;
    }

    private Object rewind(String ct, String year) {
        Map<String, Object> r = new LinkedHashMap<>();
        long plays = streamLogs.size();
        long seconds = seconds(streamLogs);
        r.put("misc", Map.of("year", year == null ? "2024" : year, "possessive", "YOUR", "share_url", baseUrl() + "rewind/" + year));
        r.put("totals", Map.of("plays", plays, "hours", seconds / 3600, "minutes", seconds / 60 % 60));
        r.put("day", Map.of("date", (year == null ? "2024" : year) + "-01-01", "hours", seconds / 3600, "minutes", seconds / 60 % 60));
        List<Map<String, Object>> top = recent(ct);
        r.put("content", played(top, "id"));
        r.put("collections", played(top, "collection_id"));
        r.put("artists", played(top, "artist_id"));
        // the poll's winners: what the votes chose
        List<Map<String, Object>> winners = new ArrayList<>();
        pollVotes.forEach((question, ids) -> ids.forEach(id -> winners.add(Map.of("headline", question.replace('_', ' '),
                "title", tiles.get(Long.valueOf(id)).get("title"), "img", ((Map<?, ?>) tiles.get(Long.valueOf(id)).get("image")).get("large")))));
        r.put("winners", winners);
        r.put("background_content", top.isEmpty() ? null : top.get(0));
        return r;
    }

    /** An id sent as a number or as text. */
    private static long idOf(Object id) {
        return id instanceof Number ? ((Number) id).longValue() : Long.parseLong(String.valueOf(id));
    }

    private static long seconds(List<Map<String, Object>> logs) {
        return logs.stream().mapToLong(l -> {
            Object s = l.get("seconds");
            return s == null ? 0 : (long) Double.parseDouble(String.valueOf(s));
        }).sum();
    }

    /**
     * The played songs, or their albums or artists (by that key), the most recent first, each with the plays and
     * minutes of its logs.
     */
    private List<Map<String, Object>> played(List<Map<String, Object>> top, String key) {
        return top.stream().map(t -> t.get(key)).distinct().map(id -> {
            List<Map<String, Object>> logs = streamLogs.stream()
                    .filter(l -> id.equals(tiles.getOrDefault(idOf(l.get("content_id")), Map.of()).get(key)))
                    .collect(Collectors.toList());
            return Map.<String, Object>of("tile", withState(tiles.get(((Number) id).longValue())), "plays", logs.size(), "minutes", seconds(logs) / 60);
        }).collect(Collectors.toList());
    }

    /** A solid square image, its colour taken from the file name, as a PNG file. */
    private static byte[] png(String name) {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f));
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /**
     * A stream arrives as a network sends it, ten times faster than it plays: half a second of audio every
     * twentieth of a second.
     */
    private static void stream(OutputStream os, byte[] audio) throws IOException {
        int chunk = 8000;
        for (int from = 0; from < audio.length; from += chunk) {
            os.write(audio, from, Math.min(chunk, audio.length - from));
            os.flush();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** How long each track's audio plays. */
    public static final int TRACK_SECONDS = 30;

    /** TRACK_SECONDS of a 440 Hz tone, 8 kHz mono 16-bit, as a WAV file. */
    private static byte[] wav(String id) {
        int rate = 8000, samples = rate * TRACK_SECONDS;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
                .putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) b.putShort((short) (Math.sin(2 * Math.PI * 440 * i / rate) * 8000));
        return b.array();
    }
}
