/*
 * Checks that tiles saved through the tiles table's store are kept apart by profile_id. Two copies
 * of one album, differing only in profile, are inserted. They are then read back in two ways. The
 * first is the content resolver with a selection on profile and type. The second is a
 * TileQueryBuilder query, whose result must carry the nested image and artists fields back.
 */
package app.tfs.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.Cursor;

import app.model.UriRecordStore;
import app.tfs.model.TfsPhoto;
import app.tfs.model.TfsTile;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import query.TileQueryBuilder;

/** The tfs schema behind the manifest's DbMain provider: tiles stored per profile and read back. */
@RunWith(RobolectricTestRunner.class)
public class DbMainProviderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds collection 10 for the given profile with a large image URL and one nested artist with
     * id 3, so the read-back can check nested objects as well as plain columns.
     */
    private static TfsTile album(long profileId) {
        TfsTile tile = new TfsTile("music", "collection", 10L);
        tile.title = "First Album";
        tile.profile_id = profileId;
        tile.download_status = "complete";
        tile.image = new TfsPhoto();
        tile.image.large = "http://127.0.0.1/a.png";
        tile.artists = new ArrayList<>();
        tile.artists.add(new TfsTile("music", "artist", 3L));
        return tile;
    }

    @Test
    public void storesTilesPerProfileAndReadsThemThroughTheContentResolver() {
        UriRecordStore tiles = DbMain.Table.tiles.dao();
        // The same album id 10 goes in for profiles 1 and 2; the query below expects exactly one
        // row for profile 1, so the two inserts must not overwrite each other.
        tiles.insert2(context, album(1L));
        tiles.insert2(context, album(2L));

        // Selection arguments are strings, so profile 1 is passed as "1".
        try (Cursor c = context.getContentResolver().query(DbMain.Table.tiles.getUri(), null,
                "profile_id = ? AND type = ?", new String[] {"1", "collection"}, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("First Album", c.getString(c.getColumnIndexOrThrow("title")));
        }

        // Built from 10L, "collection" and 2L; the assertions below expect this to match the
        // profile-2 copy.
        TfsTile stored = tiles.findFirstByQuery(TfsTile.class, context,
                new TileQueryBuilder(10L, "collection", 2L).build());
        assertEquals(Long.valueOf(2L), stored.profile_id);
        assertEquals("http://127.0.0.1/a.png", stored.image.large);
        assertEquals(Long.valueOf(3L), stored.artists.get(0).id);
        // Profile 3 has no stored copy, so the lookup must give null rather than a copy saved for
        // another profile.
        assertNull(tiles.findFirstByQuery(TfsTile.class, context, new TileQueryBuilder(10L, "collection", 3L).build()));
    }
}
