/*
 * A database row holding a cached JSON string under a key, with a cache type and a timestamp. pack
 * and unpack map the five fields one-to-one onto same-named columns, and the DbRecord methods
 * expose _id as the row id.
 */
package app.tfs.model;

import app.model.BaseModel;
import app.model.UriRecordStore;
import app.model.ValueAccessor;
import app.model.ValueReader;

/** A cached server answer (JSON) under its key; cache_type 1 rows are never pruned. */
public class CacheRecord extends BaseModel implements UriRecordStore.DbRecord {
    public Integer _id;
    public String key;
    public String value;
    public Integer cache_type;
    public Long timestamp;

    public CacheRecord() {
    }

    /**
     * _id stays null here, so the record has no row id until setDbId or setIDAsLong sets one.
     */
    public CacheRecord(String key, String value, Integer cacheType, Long timestamp) {
        this.key = key;
        this.value = value;
        this.cache_type = cacheType;
        this.timestamp = timestamp;
    }

    @Override
    protected void unpack(ValueReader r) {
        _id = r.getInteger("_id");
        key = r.getString("key");
        value = r.getString("value");
        cache_type = r.getInteger("cache_type");
        timestamp = r.getLong("timestamp");
    }

    @Override
    protected void pack(ValueAccessor a) {
        a.putInteger("_id", _id);
        a.putString("key", key);
        a.putString("value", value);
        a.putInteger("cache_type", cache_type);
        a.putLong("timestamp", timestamp);
    }

    @Override public Integer getDbId() { return _id; }
    @Override public void setDbId(Integer id) { _id = id; }
    /**
     * Narrows the long row id with intValue, which keeps only the low 32 bits of an id above
     * Integer.MAX_VALUE; null stays null.
     */
    @Override public void setIDAsLong(Long id) { _id = id == null ? null : id.intValue(); }
}
