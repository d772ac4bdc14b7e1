/*
 * Exercises TileStore2's per-profile storage of tiles and their contents. The first test saves an
 * album with two tracks for profile 7 and checks that only profile 7 sees it, with the tracks
 * loaded in order. It then deletes the album through deleteTile and expects one LibraryEvents
 * value of true, with the album and its tracks gone. The second test saves two playlists that
 * share song 101 and deletes one of them. It checks that the shared song stays, that the song only
 * in the deleted playlist goes, and that saving a playlist again replaces its songs rather than
 * adding to them.
 */
package app.tfs.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.tfs.model.TfsProfile;
import app.tfs.model.TfsTile;
import events.LibraryEvents;
import io.reactivex.rxjava3.observers.TestObserver;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A downloaded album with its tracks kept per profile by TileStore2, loaded back and deleted. */
@RunWith(RobolectricTestRunner.class)
public class TileStore2Test {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Album 10 holds tracks 100 and 101, each pointing back to collection 10 and numbered 1 and 2
     * in list order, so the loaded order can be checked against the titles.
     */
    private static TfsTile album() {
        TfsTile album = new TfsTile("music", "collection", 10L);
        album.title = "First Light";
        album.contents = new ArrayList<>();
        String[] titles = {"Sunrise", "Harbor Song"};
        for (int i = 0; i < titles.length; i++) {
            TfsTile track = new TfsTile("music", "content", 100L + i);
            track.title = titles[i];
            track.collection_id = 10L;
            track.track_num = i + 1;
            album.contents.add(track);
        }
        return album;
    }

    /**
     * A playlist with the given id whose contents are bare content tiles with the given song ids,
     * in order; with no ids, as in the delete call, contents is an empty list.
     */
    private static TfsTile playlist(long id, long... songs) {
        TfsTile playlist = new TfsTile("music", "playlist", id);
        playlist.contents = new ArrayList<>();
        for (long song : songs) playlist.contents.add(new TfsTile("music", "content", song));
        return playlist;
    }

    /**
     * Loads a playlist for profile 7, the profile every save in the second test uses, and returns
     * the song ids in the order loadContents gives them.
     */
    private List<Long> songsOf(long playlistId) {
        TfsTile tile = new TfsTile("music", "playlist", playlistId);
        tile.profile_id = 7L;
        List<Long> ids = new ArrayList<>();
        for (TfsTile song : TileStore2.INSTANCE.loadContents(context, tile, false, false).contents) ids.add(song.id);
        return ids;
    }

    /**
     * Asks for collection 10 under the given profile; loadFor(8L) shows that another profile sees
     * no contents of profile 7's album.
     */
    private TfsTile loadFor(long profileId) {
        TfsTile tile = new TfsTile("music", "collection", 10L);
        tile.profile_id = profileId;
        return TileStore2.INSTANCE.loadContents(context, tile, false, false);
    }

    @Test
    public void savesAnAlbumForOneProfileLoadsItBackAndDeletesIt() {
        TfsTile album = album();
        // The third argument, 7L, is the profile the album is stored for.
        TileStore2.INSTANCE.saveTile(context, album, 7L, true, false);

        assertTrue(TileStore2.INSTANCE.hasTile(album, 7L, false));
        assertFalse(TileStore2.INSTANCE.hasTile(album, 8L, false));
        TfsTile loaded = loadFor(7L);
        assertEquals(2, loaded.contents.size());
        assertEquals("Sunrise", loaded.contents.get(0).title);
        assertEquals("Harbor Song", loaded.contents.get(1).title);
        assertTrue(loadFor(8L).contents.isEmpty());

        // Subscribed before the delete so that the emission deleteTile causes is captured;
        // assertValue requires exactly one value, and that value must be true.
        TestObserver<Boolean> changes = LibraryEvents.observe().test();
        TfsProfile profile = new TfsProfile();
        profile.id = 7L;
        TileStore2.deleteTile(context, album, profile, true);
        changes.assertValue(true);
        assertFalse(TileStore2.INSTANCE.hasTile(album, 7L, false));
        assertTrue(loadFor(7L).contents.isEmpty());
    }

    @Test
    public void aSongInTwoPlaylistsOutlivesTheDeletionOfOneAndLeavesTheOneItIsTakenOutOf() {
        TileStore2.INSTANCE.saveTile(context, playlist(20L, 100L, 101L), 7L, true, false);
        TileStore2.INSTANCE.saveTile(context, playlist(21L, 101L, 102L), 7L, true, false);
        TfsProfile profile = new TfsProfile();
        profile.id = 7L;
        // playlist(20L) is passed with empty contents; the assertions below expect song 100, held
        // only by playlist 20, to go, and song 101, also held by playlist 21, to stay.
        TileStore2.deleteTile(context, playlist(20L), profile, true);
        assertTrue(TileStore2.INSTANCE.hasTile(new TfsTile("music", "content", 101L), 7L, false));
        assertFalse(TileStore2.INSTANCE.hasTile(new TfsTile("music", "content", 100L), 7L, false));
        assertEquals(List.of(101L, 102L), songsOf(21L));

        // Song 101 is also put into a new playlist 22, then playlist 21 is saved again with only
        // 102. The expected lists show that the second save replaces 21's songs instead of merging
        // them. They also show that it leaves 22's copy of 101 in place.
        TileStore2.INSTANCE.saveTile(context, playlist(22L, 101L), 7L, true, false);
        TileStore2.INSTANCE.saveTile(context, playlist(21L, 102L), 7L, true, false);
        assertEquals(List.of(102L), songsOf(21L));
        assertEquals(List.of(101L), songsOf(22L));
    }
}
