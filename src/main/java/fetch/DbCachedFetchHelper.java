/*
 * Stores fetched responses as JSON rows in the cache table under the helper's key, and reads them
 * back for FetchHelper's cache-first flow. storeCache writes the row, then, unless pageOffset is
 * 1, trims rows whose cache_type is not 1 to the 1000 with the newest timestamps. loadFromCache
 * finds the first row for the key and parses its value with the helper's Gson; a missing row or a
 * parse error gives null, which the caller treats as a cache miss.
 */
package fetch;

import android.content.Context;

import app.db.QueryBuilder;

import app.model.UriRecordStore;

import app.tfs.db.DbMain;
import app.tfs.model.CacheRecord;

import app.util.Logger;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;

/**
 * FetchHelper that uses the cache table DAO to read/write cache
 */
public abstract class DbCachedFetchHelper<T> extends FetchHelper<T> {
    public DbCachedFetchHelper(Context context, String key, Type type, Gson gson) {
        super(context, key, type, gson);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void storeCache(Context context, Object object, int pageOffset) {
        String key = getKey();
        // A null key means the helper has no cache slot, so nothing is written and no cleanup
        // runs.
        if (key == null)
            return;
        CacheRecord record;
        record = new CacheRecord(key, getGson().toJson(object), pageOffset,
                new Date().getTime());
        // The row is matched on the key column, so a later store for the same key goes to the row
        // with that key.
        DbMain.Table.cache.dao().saveByColumn(context, record, "key");
        //Clean up DB
        if (pageOffset == 1) return;
        //limit number of records with cache_type != 1 to 1000
        QueryBuilder query = new QueryBuilder()
                .setColumns("count(_id)")
                .fromTable(DbMain.Table.cache.name())
                .andWhereInts("cache_type != ?", 1);
        int numRecords = query.countRows(DbMain.requireInstance().getReadableDatabase());
        // Example: with 1,050 matching rows, numToDelete is 50, so the 50 oldest by timestamp are
        // loaded and deleted one at a time; at 1,000 or fewer nothing is deleted.
        int numToDelete = numRecords - 1000;
        if (numToDelete > 0) {
            query = new QueryBuilder()
                    .orderBy("timestamp ASC")
                    .andWhereInts("cache_type != ?", 1)
                    .setLimit(numToDelete);
            ArrayList<CacheRecord> toDelete = (ArrayList<CacheRecord>)DbMain.Table.cache.dao().
                    findAllByQuery(CacheRecord.class, context, query);
            for (CacheRecord rec : toDelete) {
                DbMain.Table.cache.dao().deleteRecord(context, rec);
            }
        }
    }

    @Override
    protected Object loadFromCache(Context context, Type type) {
        String key = getKey();
        if (key == null)
            return null;
        UriRecordStore dao = DbMain.Table.cache.dao();
        CacheRecord obj = (CacheRecord)dao.findFirstByQuery(
                CacheRecord.class, context, new QueryBuilder()
                        .andWhereStrings("key = ?", key));

        // With no row, json stays null and Gson's fromJson returns null for it, so a miss needs no
        // special case.
        String json = (obj == null) ? null : obj.value;
        Object result = null;
        // A corrupt or outdated entry is logged and read as a miss instead of failing the fetch.
        try {
            result = getGson().fromJson(json, type);
        } catch (Exception e) {
            Logger.errorWithThrowable("FetchHelperDbCache", e);
        }
        return result;
    }
}
