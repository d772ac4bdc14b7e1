/*
 * A database row recording one playback: the content, the profile and device, the seconds played,
 * the current position and when it was streamed. pack and unpack map each field onto a same-named
 * column, and _id serves as the row id for UriRecordStore.
 */
package app.tfs.model;

import app.model.BaseModel;
import app.model.UriRecordStore;
import app.model.ValueAccessor;
import app.model.ValueReader;

/** How long a content item was played, kept in stream_logs until it is uploaded. */
public class TfsStreamLog extends BaseModel implements UriRecordStore.DbRecord {
    public Integer _id;
    public String content_type;
    public Long content_id;
    public Long profile_id;
    public Long seconds;
    public Long current;
    public String device_id;
    public String streamed_at;

    public TfsStreamLog() {
    }

    /**
     * The parameter order differs from the field order: profileId comes fifth, after current, not
     * after contentId. _id stays null until a row id is set.
     */
    public TfsStreamLog(String contentType, Long contentId, Long seconds, Long current, Long profileId, String deviceId, String streamedAt) {
        content_type = contentType;
        content_id = contentId;
        this.seconds = seconds;
        this.current = current;
        profile_id = profileId;
        device_id = deviceId;
        streamed_at = streamedAt;
    }

    @Override
    protected void unpack(ValueReader r) {
        _id = r.getInteger("_id");
        content_type = r.getString("content_type");
        content_id = r.getLong("content_id");
        profile_id = r.getLong("profile_id");
        seconds = r.getLong("seconds");
        current = r.getLong("current");
        device_id = r.getString("device_id");
        streamed_at = r.getString("streamed_at");
    }

    @Override
    protected void pack(ValueAccessor a) {
        a.putInteger("_id", _id);
        a.putString("content_type", content_type);
        a.putLong("content_id", content_id);
        a.putLong("profile_id", profile_id);
        a.putLong("seconds", seconds);
        a.putLong("current", current);
        a.putString("device_id", device_id);
        a.putString("streamed_at", streamed_at);
    }

    @Override public Integer getDbId() { return _id; }
    @Override public void setDbId(Integer id) { _id = id; }
    /**
     * Narrows the long row id with intValue; null stays null.
     */
    @Override public void setIDAsLong(Long id) { _id = id == null ? null : id.intValue(); }
}
