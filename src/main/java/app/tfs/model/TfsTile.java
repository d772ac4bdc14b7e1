/*
 * A catalogue item that Gson parses from server JSON and that pack and unpack store as a database
 * row. Scalar fields map to same-named columns. The nested image, collection, artists, categories
 * and artwork are stored as JSON strings, and the collection is cut down to a summary. setDbFields
 * carries local state (row id, profile, download and sync fields) from a stored row onto a fresh
 * server copy, and needsToResave decides whether that copy must be written. Transient fields are
 * skipped by Gson and not packed, so they exist only in memory.
 */
package app.tfs.model;

import android.content.Context;
import android.database.Cursor;

import analytics.Analytics;
import app.contentitems.ListItem;
import app.model.BaseModel;
import app.model.CursorValues;
import app.model.UriRecordStore;
import app.model.ValueAccessor;
import app.model.ValueReader;
import app.network.GsonHolder;
import app.res.R;
import app.util.DateUtil;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

/**
 * Any item of the catalogue: content (a track, episode or video), collection (album or show),
 * playlist, artist or category. The server sends it as JSON; a stored tile is a row of the tiles
 * table, per profile, with its download state.
 */
public class TfsTile extends BaseModel implements UriRecordStore.DbRecord, ListItem {
    /**
     * Gson needs these reflected types because a plain class literal cannot carry the element type
     * of ArrayList<TfsTile> or ArrayList<TfsPhoto>.
     */
    private static final Type TILES = new TypeToken<ArrayList<TfsTile>>() {}.getType();
    private static final Type PHOTOS = new TypeToken<ArrayList<TfsPhoto>>() {}.getType();

    public Integer _id;
    public Long id;
    public String type;
    public String content_type;
    public String title;
    public String subtitle;
    public String description;
    /** A song's lyrics, one line per line. */
    public String lyrics;
    /**
     * Stored as a JSON column; img is a separate plain string column.
     */
    public TfsPhoto image;
    public String img;
    public Long length;
    public Integer track_num;
    public String url;
    public String preview_url;
    public String release_date;
    public Long profile_id;
    public Long collection_id;
    public Long artist_id;
    /**
     * Only its content type, type, id, title and image survive a save, because pack writes
     * summary().
     */
    public TfsTile collection;
    public ArrayList<TfsTile> artists;
    /**
     * Not packed or unpacked, so a tile read from the database has null contents.
     */
    public ArrayList<TfsTile> contents;
    public ArrayList<TfsTile> categories;
    public ArrayList<TfsPhoto> artwork;
    public Boolean in_library;
    public Boolean followed;
    public Boolean subscribed;
    public Boolean is_ai_playlist;
    public Boolean is_editable;
    /**
     * These download and sync fields are local state: setDbFields copies them from the stored row
     * onto a server copy.
     */
    public String download_status;
    public String download_date;
    public String download_format;
    public String download_audio_path;
    public String download_image_path;
    public Integer download_failed_count;
    public Boolean was_directly_downloaded;
    public Integer sync_status;
    public Long current_seconds;

    /**
     * Gson skips transient fields, and pack does not write them, so a reloaded tile starts with
     * false and null here.
     */
    public transient boolean fileInfoChecked;
    public transient File audioFile;
    public transient File imageFile;
    private transient boolean partiallyDownloaded;

    public TfsTile() {
    }

    /**
     * Fills every field from the cursor's current row through unpack.
     */
    public TfsTile(Cursor cursor) {
        unpack(new CursorValues(cursor, null));
    }

    /**
     * A bare tile with only its identity, as built by getCollection(true) and summary().
     */
    public TfsTile(String contentType, String type, Long id) {
        this.content_type = contentType;
        this.type = type;
        this.id = id;
    }

    public String getContentType() { return content_type; }
    public void setContentType(String contentType) { content_type = contentType; }
    /**
     * These Boolean getters treat null as false, so a field missing from the JSON reads as not in
     * library, not followed, and so on.
     */
    public boolean isInLibrary() { return Boolean.TRUE.equals(in_library); }
    public void setInLibrary(boolean value) { in_library = value; }
    public boolean isFollowed() { return Boolean.TRUE.equals(followed); }
    public void setFollowed(boolean value) { followed = value; }
    public boolean isSubscribed() { return Boolean.TRUE.equals(subscribed); }
    public void setSubscribed(boolean value) { subscribed = value; }
    public boolean isAiPlaylist() { return Boolean.TRUE.equals(is_ai_playlist); }
    public boolean isEditable() { return Boolean.TRUE.equals(is_editable); }
    public String getPreviewUrl() { return preview_url; }
    /**
     * An empty string counts as no preview.
     */
    public boolean isPreviewUrl() { return preview_url != null && !preview_url.isEmpty(); }
    public boolean isPartiallyDownloaded() { return partiallyDownloaded; }
    public void setPartiallyDownloaded(boolean value) { partiallyDownloaded = value; }

    @Override public String getType() { return type; }
    @Override public Long getId() { return id; }
    /** "type/id", the media id the player, the browse tree and the stream logs read. */
    @Override public String getIdentifier() { return type + "/" + id; }
    @Override public String getTitle() { return title; }
    @Override public String getSubtitle() { return subtitle; }
    @Override public TfsPhoto getImage() { return image; }
    public String getDescription() { return description; }
    public Date getParsedReleaseDate() { return DateUtil.parseDate(release_date); }

    /** The length as hours and minutes; null without a length. */
    public String getLengthAsLongText(Context context) {
        return length == null ? null : durationText(context, length);
    }

    /** What is left after the stored position; null before listening starts. */
    public String getTimeLeftAsLongText(Context context) {
        if (length == null || current_seconds == null || current_seconds <= 0) return null;
        // The result is clamped at zero. For example, length 300 with current 320 gives max(0,
        // -20) = 0, shown as zero minutes left rather than a negative time.
        return context.getString(R.string.x_left, durationText(context, Math.max(0, length - current_seconds)));
    }

    private static String durationText(Context context, long seconds) {
        // Seconds are cut down to whole minutes. For example, 3725 gives 1 hour and 125 / 60 = 2
        // minutes, while 59 gives 0 minutes.
        long hours = seconds / 3600, minutes = seconds % 3600 / 60;
        // The hour form is used only from 3600 seconds up.
        return hours > 0 ? context.getString(R.string.x_hr_y_min, hours, minutes) : context.getString(R.string.x_min, minutes);
    }
    @Override public String getDownloadStatus() { return download_status; }

    public TfsTile getCollection() {
        return collection;
    }

    /** The album or show this item belongs to; with create, a bare one made from collection_id. */
    public TfsTile getCollection(boolean create) {
        // The new tile has type collection, this tile's content type and collection_id, which may
        // be null. It is not kept in the collection field, so each call builds a fresh one.
        if (collection == null && create) return new TfsTile(content_type, "collection", collection_id);
        return collection;
    }

    /** The profile the tile is stored for: its own, else the current one. */
    public long getProfileId(Context context) {
        // Falls back to the profile held by Analytics, and to -1 when there is none or it has no
        // id. The context argument is not read.
        if (profile_id != null) return profile_id;
        TfsProfile profile = Analytics.profile.getValue();
        return profile == null || profile.id == null ? -1L : profile.id;
    }

    public String getArtistNames() {
        // Null artists give null, but an empty list or artists without titles give an empty
        // string. Titles A and B give "A, B".
        if (artists == null) return null;
        ArrayList<String> names = new ArrayList<>();
        for (TfsTile a : artists) if (a.title != null) names.add(a.title);
        return String.join(", ", names);
    }

    public String getAudioStreamingFormat() {
        // With no download_format, the streaming format defaults to mp3.
        return download_format != null ? download_format : "mp3";
    }

    public long getCurrentSeconds() {
        return current_seconds == null ? 0 : current_seconds;
    }

    /** Takes the position the profile stopped at (stored in milliseconds). */
    public void mergeHistoryRecord(TfsTilePosition position) {
        // Milliseconds are divided by 1000 with truncation, so 125900 becomes 125. A null position
        // or null current leaves current_seconds unchanged.
        if (position != null && position.current != null) current_seconds = position.current / 1000;
    }

    /** Keeps the stored row's identity and local state (download, sync) on this fresher copy. */
    public void setDbFields(TfsTile existing) {
        // With no stored row, the tile keeps its own values.
        if (existing == null) return;
        // The row id and profile are copied so this copy refers to the same stored row.
        _id = existing._id;
        profile_id = existing.profile_id;
        download_status = existing.download_status;
        download_date = existing.download_date;
        download_audio_path = existing.download_audio_path;
        download_image_path = existing.download_image_path;
        download_failed_count = existing.download_failed_count;
        was_directly_downloaded = existing.was_directly_downloaded;
        // Fields the server sends, such as in_library, followed, download_format or
        // current_seconds, are not copied, so the fresh copy's values are kept.
        sync_status = existing.sync_status;
    }

    /** Whether the server's copy differs from the stored one in what is shown. */
    public boolean needsToResave(TfsTile existing) {
        // Compares only title, subtitle, length, release date and the large image string. A change
        // elsewhere, such as in description or artists, does not trigger a resave. With no stored
        // row, the answer is always true.
        return existing == null || !Objects.equals(title, existing.title) || !Objects.equals(subtitle, existing.subtitle)
                || !Objects.equals(length, existing.length) || !Objects.equals(release_date, existing.release_date)
                || !Objects.equals(image == null ? null : image.large, existing.image == null ? null : existing.image.large);
    }

    @Override public Integer getDbId() { return _id; }
    @Override public void setDbId(Integer id) { _id = id; }
    /**
     * Narrows the long row id with intValue; null stays null.
     */
    @Override public void setIDAsLong(Long id) { _id = id == null ? null : id.intValue(); }

    @Override
    protected void unpack(ValueReader r) {
        // Scalar columns are read first; the JSON-encoded nested objects are parsed after them.
        _id = r.getInteger("_id");
        id = r.getLong("id");
        type = r.getString("type");
        content_type = r.getString("content_type");
        title = r.getString("title");
        subtitle = r.getString("subtitle");
        description = r.getString("description");
        img = r.getString("img");
        length = r.getLong("length");
        track_num = r.getInteger("track_num");
        url = r.getString("url");
        release_date = r.getString("release_date");
        profile_id = r.getLong("profile_id");
        collection_id = r.getLong("collection_id");
        artist_id = r.getLong("artist_id");
        in_library = r.getBoolean("in_library");
        followed = r.getBoolean("followed");
        subscribed = r.getBoolean("subscribed");
        is_ai_playlist = r.getBoolean("is_ai_playlist");
        is_editable = r.getBoolean("is_editable");
        download_status = r.getString("download_status");
        download_date = r.getString("download_date");
        download_format = r.getString("download_format");
        download_audio_path = r.getString("download_audio_path");
        download_image_path = r.getString("download_image_path");
        download_failed_count = r.getInteger("download_failed_count");
        was_directly_downloaded = r.getBoolean("was_directly_downloaded");
        sync_status = r.getInteger("sync_status");
        current_seconds = r.getLong("current_seconds");
        // A null column gives a null object without calling Gson.
        image = fromJson(r.getString("image"), TfsPhoto.class);
        collection = fromJson(r.getString("collection"), TfsTile.class);
        artists = fromJson(r.getString("artists"), TILES);
        categories = fromJson(r.getString("categories"), TILES);
        artwork = fromJson(r.getString("artwork"), PHOTOS);
    }

    @Override
    protected void pack(ValueAccessor a) {
        a.putInteger("_id", _id);
        a.putLong("id", id);
        a.putString("type", type);
        a.putString("content_type", content_type);
        a.putString("title", title);
        a.putString("subtitle", subtitle);
        a.putString("description", description);
        a.putString("img", img);
        a.putLong("length", length);
        a.putInteger("track_num", track_num);
        a.putString("url", url);
        a.putString("release_date", release_date);
        a.putLong("profile_id", profile_id);
        a.putLong("collection_id", collection_id);
        a.putLong("artist_id", artist_id);
        a.putBoolean("in_library", in_library);
        a.putBoolean("followed", followed);
        a.putBoolean("subscribed", subscribed);
        a.putBoolean("is_ai_playlist", is_ai_playlist);
        a.putBoolean("is_editable", is_editable);
        a.putString("download_status", download_status);
        a.putString("download_date", download_date);
        a.putString("download_format", download_format);
        a.putString("download_audio_path", download_audio_path);
        a.putString("download_image_path", download_image_path);
        a.putInteger("download_failed_count", download_failed_count);
        a.putBoolean("was_directly_downloaded", was_directly_downloaded);
        a.putInteger("sync_status", sync_status);
        a.putLong("current_seconds", current_seconds);
        a.putString("image", toJson(image));
        // Writing the summary keeps the collection's own artists, contents and other nested lists
        // out of this row.
        a.putString("collection", toJson(collection == null ? null : collection.summary()));
        a.putString("artists", toJson(artists));
        a.putString("categories", toJson(categories));
        a.putString("artwork", toJson(artwork));
    }

    /** The identity, title and image of this tile, without its nested lists. */
    private TfsTile summary() {
        // The summary carries the same content type, type and id as this tile, so it still
        // identifies it.
        TfsTile t = new TfsTile(content_type, type, id);
        t.title = title;
        t.image = image;
        return t;
    }

    private static <T> T fromJson(String json, Type type) {
        // A null column gives null without reaching Gson. Malformed JSON is left to Gson, which
        // throws.
        return json == null ? null : GsonHolder.getGson().fromJson(json, type);
    }

    private static String toJson(Object value) {
        // A null value is stored as a null column, not as the text "null" that Gson's toJson would
        // produce.
        return value == null ? null : GsonHolder.getGson().toJson(value);
    }
}
