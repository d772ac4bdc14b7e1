/*
 * Carries a position in one content item for one profile to and from storage. unpack reads five
 * named columns into the fields, and pack writes them back under the same names, so a new field
 * must go into both. The DbRecord methods read and set _id as the row id.
 */
package app.tfs.model;

import app.model.BaseModel;
import app.model.UriRecordStore;
import app.model.ValueAccessor;
import app.model.ValueReader;

/** Where a profile stopped in a content item (milliseconds), so it can resume there. */
public class TfsTilePosition extends BaseModel implements UriRecordStore.DbRecord {
    public Integer _id;
    public Long content_id;
    public Long profile_id;
    public Long current;
    public Long timestamp;

    public TfsTilePosition() {
    }

    /**
     * Builds a record with _id left null, so it has no row id until one is set.
     */
    public TfsTilePosition(Long contentId, Long profileId, Long current, Long timestamp) {
        content_id = contentId;
        profile_id = profileId;
        this.current = current;
        this.timestamp = timestamp;
    }

    @Override
    protected void unpack(ValueReader r) {
        _id = r.getInteger("_id");
        content_id = r.getLong("content_id");
        profile_id = r.getLong("profile_id");
        current = r.getLong("current");
        timestamp = r.getLong("timestamp");
    }

    @Override
    protected void pack(ValueAccessor a) {
        a.putInteger("_id", _id);
        a.putLong("content_id", content_id);
        a.putLong("profile_id", profile_id);
        a.putLong("current", current);
        a.putLong("timestamp", timestamp);
    }

    @Override public Integer getDbId() { return _id; }
    @Override public void setDbId(Integer id) { _id = id; }
    /**
     * Narrows the Long with intValue, and a null id stays null.
     */
    @Override public void setIDAsLong(Long id) { _id = id == null ? null : id.intValue(); }
}
