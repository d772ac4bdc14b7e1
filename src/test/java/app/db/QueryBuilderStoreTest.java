/*
 * Tests UriRecordStore lookups, upserts and deletes against a content provider backed by SQLite.
 * setUp creates the table and seeds three records, keys a, b and c with the values A, B and C.
 * Each test then checks results that follow from that data.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.net.Uri;

import app.model.BaseModel;
import app.model.UriRecordStore;
import app.model.ValueAccessor;
import app.model.ValueReader;
import app.tfs.db.DbStandardLegacy;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** QueryBuilder selections run by UriRecordStore through a DatabaseContentProvider on real SQLite. */
@RunWith(RobolectricTestRunner.class)
public class QueryBuilderStoreTest {
    /**
     * A record for the key/value table. Its fields map to the _id, key and value columns of the
     * table created in setUp.
     */
    public static class Entry extends BaseModel implements UriRecordStore.DbRecord {
        Integer id;
        String key;
        String value;

        /**
         * The lookups receive only Entry.class, so the records they return are built without the
         * key/value constructor.
         */
        public Entry() {}

        Entry(String key, String value) {
            this.key = key;
            this.value = value;
        }

        @Override protected void unpack(ValueReader r) { id = r.getInteger("_id"); key = r.getString("key"); value = r.getString("value"); }
        @Override protected void pack(ValueAccessor a) { a.putInteger("_id", id); a.putString("key", key); a.putString("value", value); }
        @Override public Integer getDbId() { return id; }
        @Override public void setDbId(Integer id) { this.id = id; }
        /**
         * Narrows the long id to an int; a null id stays null.
         */
        @Override public void setIDAsLong(Long id) { this.id = id == null ? null : id.intValue(); }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private UriRecordStore store;

    @Before
    public void setUp() {
        DbStandardLegacy db = Robolectric.setupContentProvider(DbStandardLegacy.class, "app.tfs.music_RKStorage");
        // SQLite table names are not case-sensitive, so this mixed-case name and the upper-case
        // path segment of the Uri below can refer to the same table.
        db.doRawSql("CREATE TABLE catalystLocalStorage (_id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT UNIQUE, value TEXT)");
        store = new UriRecordStore(Uri.parse("content://app.tfs.music_RKStorage/CATALYSTLOCALSTORAGE"));
        // Seeds the records (a,A), (b,B) and (c,C); the later assertions depend on exactly these
        // rows.
        for (String k : new String[] {"a", "b", "c"}) store.insert2(context, new Entry(k, k.toUpperCase()));
    }

    @Test
    public void findsStoredRecordsBySelectionOrderAndLimit() {
        // Finds the one row whose key is b.
        Entry b = (Entry) store.findFirstByQuery(Entry.class, context, new QueryBuilder().andWhereStrings("key = ?", "b"));
        assertEquals("B", b.value);

        // Keys other than a are b and c; sorted descending and limited to one row, they leave only
        // c.
        ArrayList<?> rest = store.findAllByQuery(Entry.class, context,
                new QueryBuilder().andWhereStrings("key != ?", "a").orderByDesc("key").setLimit(1));
        assertEquals(1, rest.size());
        assertEquals("c", ((Entry) rest.get(0)).key);

        // The stored value is the upper-case "B", and SQLite compares text case-sensitively by
        // default, so the two conditions together match no row. This shows that the conditions are
        // combined with AND.
        assertNull(store.findFirstByQuery(Entry.class, context,
                new QueryBuilder().andWhereStrings("key = ?", "b").andWhereStrings("value = ?", "b")));
    }

    @Test
    public void upsertUpdatesTheMatchingRowAndInsertsOtherwise() {
        // Key b already exists, so this call updates it in place and the count stays at 3.
        store.upsertByQuery(context, new Entry("b", "new"), new QueryBuilder().andWhereStrings("key = ?", "b"));
        // No row has key d, so this call inserts one and brings the count to 4.
        store.upsertByQuery(context, new Entry("d", "D"), new QueryBuilder().andWhereStrings("key = ?", "d"));

        assertEquals(4, store.findAllByQuery(Entry.class, context, new QueryBuilder()).size());
        assertEquals("new", ((Entry) store.findFirstByQuery(Entry.class, context,
                new QueryBuilder().andWhereStrings("key = ?", "b"))).value);
        // The delete reports the number of rows it removed: just the d row inserted above.
        assertEquals(1, store.deleteByQuery(context, new QueryBuilder().andWhereStrings("key = ?", "d")));
    }
}
