/*
 * Drives the main activity from home against the stub server and checks each browse flow from end
 * to end: artist, category, album, show and playlist pages, creating and filling playlists, the
 * context menu's actions, banner links and the paged, sortable list screens. Steps go through
 * AppTest's helpers, which find views by their shown text, climb to a clickable parent and poll
 * with waitFor. Results are checked on screen and also by reading the server back through api, and
 * playback through the shared player's queue. Steps within a test depend on their order, since
 * each one acts on the server and player state the step before it left.
 */
package app.tfs.activity;

import static app.tfs.activity.Home.click;
import static app.tfs.activity.Home.find;
import static app.tfs.activity.Home.text;
import static app.tfs.activity.Home.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;

import app.dialog.fragment.ArtistFragment;
import app.dialog.fragment.ArtistListFragment;
import app.dialog.fragment.CategoryFragment;
import app.dialog.fragment.CollectionFragment;
import app.dialog.fragment.FragmentContentItemList;
import app.screens.PollDialogFragment;
import app.screens.RewindFragment;
import app.dialog.fragment.PlaylistListFragment;
import app.res.ContextMenuDialog;
import app.dialog.fragment.CreatePlaylistDialog;
import app.screens.PlaylistFragment;
import app.tfs.download.SortableAdapter;
import app.tfs.db.TileStore2;
import app.tfs.media.AutoplayManager;
import app.tfs.model.TfsTile;
import app.res.DescriptionDialog;
import app.res.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import stubserver.TfsServer;

/** Browsing from home against the replacement server: pages, lists, playlists, the context menu, tiles and links. */
public class BrowseTest extends AppTest {
    @Test
    public void theArtistPageFollowsAndShufflesItsPopularSongsAndTheCategoryPageShowsItsRows() throws Exception {
        // tile scrolls the row with that heading into sight and taps the artist's tile, so the
        // wait below is for the artist page's popular songs to load.
        tile(activity.getString(R.string.browse_artists), "Avi Cohen");
        ArtistFragment artist = shown(ArtistFragment.class);
        waitFor(() -> text(screen(), "Harbor Song") != null && text(screen(), "First Light") != null);

        tap(artist, R.id.btnFollow);
        // The follow state is read back from the server's artist landing, and Boolean.TRUE.equals
        // treats a null flag as not followed, so the check passes only once the server really
        // holds true.
        waitFor(() -> Boolean.TRUE.equals(api.getArtistLanding("music", 1L).blockingGet().artist.followed));
        // Each toggle waits first for the server flag and then for the other button to show, so
        // one tap's round trip has finished before the next tap.
        waitFor(() -> artist.requireView().findViewById(R.id.btnFollowing).isShown());
        tap(artist, R.id.btnFollowing);
        // The negated check also passes when the flag comes back null, so unfollowing is accepted
        // as soon as followed is no longer true.
        waitFor(() -> !Boolean.TRUE.equals(api.getArtistLanding("music", 1L).blockingGet().artist.followed));
        waitFor(() -> artist.requireView().findViewById(R.id.btnFollow).isShown());

        tap(artist, R.id.btnShufflePlay);
        // At least three items is enough here: the test needs the popular songs queued and shuffle
        // on, and does not depend on the exact count.
        waitFor(() -> player().getMediaItemCount() >= 3);
        assertTrue(player().getShuffleModeEnabled());
        // back() pops the artist page, which brings the home rows back so the category tile can be
        // found.
        back();

        tile(activity.getString(R.string.categories), "Calm");
        shown(CategoryFragment.class);
        // The category page shows rows of mixed kinds, an album title and a song title, and both
        // must load.
        waitFor(() -> text(screen(), "Open Roads") != null && text(screen(), "First Light") != null);
    }

    @Test
    public void theAlbumPagePlaysAndShufflesAndTheShowPageSubscribesReadsMoreAndOpensItsEpisodes() throws Exception {
        tile(activity.getString(R.string.featured), "First Light");
        CollectionFragment album = shown(CollectionFragment.class);
        waitFor(() -> text(screen(), "Evening Light") != null);
        tap(album, R.id.btnPlay);
        // Play starts at the album's first song, so three items queued with Sunrise current is the
        // state expected before shuffle is switched on.
        waitFor(() -> player().getMediaItemCount() == 3 && "Sunrise".equals(String.valueOf(player().getCurrentMediaItem().mediaMetadata.title)));
        tap(album, R.id.btnShuffle);
        waitFor(() -> player().getShuffleModeEnabled());
        // Tapping a song row while shuffle is on must make that song current, whatever order
        // shuffle chose.
        click(activity, "Harbor Song");
        waitFor(() -> "Harbor Song".equals(String.valueOf(player().getCurrentMediaItem().mediaMetadata.title)));

        // The podcasts tab replaces the home rows, so the show's row can be found only after the
        // switch.
        activity.findViewById(R.id.navigation_podcasts).performClick();
        tile(activity.getString(R.string.up_next), "Morning Talks");
        CollectionFragment show = shown(CollectionFragment.class);
        waitFor(() -> text(screen(), "Episode 3: Listening") != null);
        tap(show, R.id.btnSubscribe);
        // The subscribed flag of podcast collection 12 is read back from the server, not from the
        // button, and the same null-as-false rule as for following applies.
        waitFor(() -> Boolean.TRUE.equals(api.getCollectionLanding("podcast", 12L).blockingGet().collection.subscribed));
        waitFor(() -> show.requireView().findViewById(R.id.btnSubscribed).isShown());
        // Tapping Subscribed unsubscribes, and the Subscribe button returns only after the
        // server's flag is no longer true.
        tap(show, R.id.btnSubscribed);
        waitFor(() -> !Boolean.TRUE.equals(api.getCollectionLanding("podcast", 12L).blockingGet().collection.subscribed));
        waitFor(() -> show.requireView().findViewById(R.id.btnSubscribe).isShown());

        tap(show, R.id.btnReadMore);
        // dismissNow removes the description sheet at once, so the show page's buttons can be
        // tapped right away.
        shown(DescriptionDialog.class).dismissNow();

        tap(show, R.id.btnLatestEpisode);
        // The null check comes first because the current item stays null until the player has
        // loaded the episode.
        waitFor(() -> player().getCurrentMediaItem() != null && "Episode 3: Listening".equals(String.valueOf(player().getCurrentMediaItem().mediaMetadata.title)));
        // The link's label carries the episode count, three here, and opens the full episode list.
        click(activity, "See all 3 episodes");
        shown(FragmentContentItemList.class);
        waitFor(() -> text(screen(), "Episode 1: Beginnings") != null);
    }

    /**
     * Collects the titles of a playlist's contents in their stored order, so the server's saved
     * order can be compared with a plain list.
     */
    private java.util.List<String> titlesOf(TfsTile playlist) {
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (TfsTile t : playlist.contents) titles.add(t.title);
        return titles;
    }

    @Test
    public void thePlaylistPagePlaysShufflesEditsRenamesReordersSavesCancelsAndDeletes() throws Exception {
        tile(activity.getString(R.string.my_playlists), "My Favourites");
        PlaylistFragment page = shown(PlaylistFragment.class);
        waitFor(() -> text(screen(), "Northern Lights") != null && text(screen(), "Sunrise") != null);
        tap(page, R.id.btnPlay);
        // Play starts the playlist from its first song, Harbor Song, with all three songs queued.
        waitFor(() -> player().getMediaItemCount() == 3 && "Harbor Song".equals(String.valueOf(player().getCurrentMediaItem().mediaMetadata.title)));
        tap(page, R.id.btnShuffle);
        waitFor(() -> player().getShuffleModeEnabled());

        tap(page, R.id.btnMore);
        // Edit is picked from the page's own context menu, and the Save button showing marks that
        // edit mode is on.
        menu(activity.getString(R.string.edit));
        waitFor(() -> page.requireView().findViewById(R.id.btnSave).isShown());
        RecyclerView rows = page.requireView().findViewById(R.id.recyclerView);
        ItemTouchHelper.Callback drag = ((SortableAdapter) rows.getAdapter()).getItemTouchHelperCallback();
        // The drag goes through the adapter's ItemTouchHelper callback instead of touch events.
        // Moving position 3 to position 1 puts the last song first, given the header at position
        // 0, so Harbor Song, Northern Lights, Sunrise becomes Sunrise, Harbor Song, Northern
        // Lights, and after Harbor Song is deleted the saved order is Sunrise, Northern Lights.
        drag.onMove(rows, rows.findViewHolderForAdapterPosition(3), rows.findViewHolderForAdapterPosition(1));
        // the typed title outlasts the header's rebind when a row is deleted
        ((TextView) page.requireView().findViewById(R.id.etTitle)).setText("Road Trip");
        ((View) text(rows, "Harbor Song").getParent().getParent()).findViewById(R.id.btnDelete).performClick();
        // The deletion must show before saving, so the save carries the shorter list.
        waitFor(() -> text(rows, "Harbor Song") == null);
        tap(page, R.id.btnSave);
        // The title of playlist 21 is polled on the server, because the save reaches it
        // asynchronously; the order is asserted only after that.
        waitFor(() -> "Road Trip".equals(api.getPlaylist("music", 21L).blockingGet().playlist.title));
        assertEquals(java.util.List.of("Sunrise", "Northern Lights"), titlesOf(api.getPlaylist("music", 21L).blockingGet().playlist));
        // Save hides once edit mode ends, and the second edit round starts from that state.
        waitFor(() -> !page.requireView().findViewById(R.id.btnSave).isShown());

        tap(page, R.id.btnMore);
        menu(activity.getString(R.string.edit));
        // In the second edit round Cancel is shown in place of Save, and it must undo what is
        // removed next.
        waitFor(() -> page.requireView().findViewById(R.id.btnCancel).isShown());
        ((View) text(rows, "Sunrise").getParent().getParent()).findViewById(R.id.btnDelete).performClick();
        waitFor(() -> text(rows, "Sunrise") == null);
        tap(page, R.id.btnCancel);
        // Cancel drops the unsaved deletion, so the removed row shows again.
        waitFor(() -> text(rows, "Sunrise") != null);

        tap(page, R.id.btnMore);
        menu(activity.getString(R.string.delete));
        // Delete asks for confirmation in an AlertDialog, and its positive button confirms.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The playlist page closes once the playlist is gone.
        waitFor(() -> find(activity.getSupportFragmentManager(), PlaylistFragment.class) == null);
        // An empty first page of the user's playlists from the server shows the playlist was
        // deleted there, not only on screen.
        assertTrue(api.getPlaylists("music", 1, 20, null, null, null, null, null, 1).blockingGet().data.isEmpty());
    }

    @Test
    public void aNewPlaylistIsCreatedAndASongIsAddedToAPlaylistFromTheMenu() throws Exception {
        Home.scrollTo(activity, activity.getString(R.string.my_playlists));
        ((View) text(screen(), activity.getString(R.string.my_playlists)).getParent()).findViewById(R.id.btnViewAll).performClick();
        // View all on the My playlists row opens the list screen, which offers the create entry.
        shown(PlaylistListFragment.class);
        click(activity, activity.getString(R.string.create_new_playlist));
        CreatePlaylistDialog create = shown(CreatePlaylistDialog.class);
        ((TextView) create.requireView().findViewById(R.id.etPlaylistName)).setText("Evening");
        // btn_enter submits the typed name, and the new playlist must then appear in the list.
        tap(create, R.id.btn_enter);
        waitFor(() -> text(screen(), "Evening") != null);

        back();
        // back() returns home. tile scrolls the trending row into sight and taps the song, and the
        // view showing its title is then long-pressed to open the context menu.
        tile(activity.getString(R.string.trending_now), "Mountain Air");
        View song = text(screen(), "Mountain Air");
        while (!song.isLongClickable()) song = (View) song.getParent();
        song.performLongClick();
        menu(activity.getString(R.string.add_to_playlist));
        shown(PlaylistListFragment.class);
        click(activity, "Evening");
        // Adding runs asynchronously, so the toast is awaited before its text is compared.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Added to \"Evening\"", ShadowToast.getTextOfLatestToast());
        // Picking a playlist closes the list screen again.
        waitFor(() -> find(activity.getSupportFragmentManager(), PlaylistListFragment.class) == null);
        // The new playlist's id is found by searching the server's playlists for its name, and its
        // contents must then hold only the added song.
        long id = api.getPlaylists("music", 1, 20, null, "Evening", null, null, null, 1).blockingGet().data.get(0).id;
        assertEquals(java.util.List.of("Mountain Air"), titlesOf(api.getPlaylist("music", id).blockingGet().playlist));
    }

    private String clipboard() {
        // Reads the first item of the primary clip, which Copy link and Share playlist set; an
        // empty clipboard makes this throw instead of returning text.
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        return String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText());
    }

    @Test
    public void eachActionOfTheContextMenuDoesWhatItSays() throws Exception {
        // Autoplay is off so the player does not append items by itself, which keeps the queue
        // sizes and order below exact.
        AutoplayManager.INSTANCE.setAutoplay(false);
        String trending = activity.getString(R.string.trending_now);
        longPress(trending, "Harbor Song");
        menu(activity.getString(R.string.play));
        waitFor(() -> !queue().isEmpty() && queue().get(0).equals("Harbor Song"));
        longPress(trending, "Sunrise");
        // Play next adds after the current item and Play last adds at the end, so with Harbor Song
        // playing the queue ends Harbor Song, Sunrise, Evening Light.
        menu(activity.getString(R.string.play_next));
        waitFor(() -> queue().size() == 2);
        longPress(trending, "Evening Light");
        menu(activity.getString(R.string.play_last));
        waitFor(() -> queue().size() == 3);
        assertEquals(java.util.List.of("Harbor Song", "Sunrise", "Evening Light"), queue());

        longPress(trending, "Harbor Song");
        menu(activity.getString(R.string.add_to_library));
        // Library membership is read from the server's counts: one content item after adding the
        // song, zero after removing it.
        waitFor(() -> api.getLibraryCounts("music").blockingGet().counts.content == 1);
        longPress(trending, "Harbor Song");
        menu(activity.getString(R.string.remove_from_library));
        waitFor(() -> api.getLibraryCounts("music").blockingGet().counts.content == 0);
        longPress(trending, "Harbor Song");
        menu(activity.getString(R.string.copy_link));
        // The copied link names the song as content 101, the same tile the download step below
        // looks for in the store.
        assertEquals("https://music.player.example/app/music/content/101", clipboard());
        longPress(trending, "Harbor Song");
        menu(activity.getString(R.string.download));
        // The download is looked up in TileStore2 under the same number that the login in AppTest
        // used.
        waitFor(() -> TileStore2.INSTANCE.hasTile(new TfsTile("music", "content", 101L), 501L, false));
        longPress(trending, "Harbor Song");
        menu(activity.getString(R.string.go_to_album));
        // Go to album counts as working once the album page shows another of its songs.
        waitFor(() -> find(activity.getSupportFragmentManager(), CollectionFragment.class) != null && text(screen(), "Evening Light") != null);
        back();
        longPress(trending, "Harbor Song");
        menu(activity.getString(R.string.view_artist));
        shown(ArtistFragment.class);
        back();

        String featured = activity.getString(R.string.featured);
        longPress(featured, "First Light");
        menu(activity.getString(R.string.shuffle_play));
        // Only the first three queue items are compared, as a set, because shuffle varies their
        // order and the queue may hold more.
        waitFor(() -> player().getShuffleModeEnabled() && queue().subList(0, 3).containsAll(java.util.List.of("Sunrise", "Harbor Song", "Evening Light")));
        longPress(featured, "First Light");
        menu(activity.getString(R.string.view_album_art));
        // View album art is checked by the intent it started for ActivitySlideshow; Robolectric
        // records that activity without running it.
        assertEquals(ActivitySlideshow.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        longPress(activity.getString(R.string.tfs_playlists), "Morning Mix");
        menu(activity.getString(R.string.share_playlist));
        // Share playlist copies a preview link that names playlist 20 and a share key, and the
        // test checks it in full.
        assertEquals("https://music.player.example/app/preview/music/playlist/20/mix20share", clipboard());

        longPress(activity.getString(R.string.browse_artists), "Noa Levi");
        menu(activity.getString(R.string.follow_artist));
        // Follow artist from the menu is checked on the server, like the follow button on the
        // artist page.
        waitFor(() -> Boolean.TRUE.equals(api.getArtistLanding("music", 2L).blockingGet().artist.followed));

        activity.findViewById(R.id.navigation_podcasts).performClick();
        // Episode details opens the same description sheet that the show page's Read more opens.
        longPress(activity.getString(R.string.trending_episodes), "Episode 2: Habits");
        menu(activity.getString(R.string.episode_details));
        shown(DescriptionDialog.class);
    }

    @Test
    public void bannerLinksOpenAPlaylistAnAlbumACategoryAnArtistAPollAndTheYearInReviewAndPlayContent() throws Exception {
        // Autoplay is off so the one-song banner leaves a queue holding exactly that song.
        AutoplayManager.INSTANCE.setAutoplay(false);
        // banner(i) returns to the dashboard when needed and taps the i-th banner. Banners 0 to 3
        // are checked by the page they open and its content, and banner 4 by the queue it leaves.
        banner(0);
        waitFor(() -> find(activity.getSupportFragmentManager(), CollectionFragment.class) != null && text(screen(), "Mountain Air") != null);
        banner(1);
        waitFor(() -> find(activity.getSupportFragmentManager(), PlaylistFragment.class) != null && text(screen(), "Morning Mix") != null);
        banner(2);
        waitFor(() -> find(activity.getSupportFragmentManager(), CategoryFragment.class) != null && text(screen(), "Calm") != null);
        banner(3);
        waitFor(() -> find(activity.getSupportFragmentManager(), ArtistFragment.class) != null && text(screen(), "Noa Levi") != null);
        banner(4);
        waitFor(() -> queue().equals(java.util.List.of("Open Roads")));
        banner(5);
        // The poll opens as a dialog fragment and is dismissed at once, so the next banner can be
        // tapped.
        shown(PollDialogFragment.class).dismissNow();
        banner(6);
        shown(RewindFragment.class);
        // The year in review opens as a fragment inside the running activity, which must not
        // finish.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void listScreensLoadPageSortSearchSwitchLayoutAndIndexByLetter() throws Exception {
        activity.findViewById(R.id.navigation_podcasts).performClick();
        Home.scrollTo(activity, activity.getString(R.string.trending_episodes));
        ((View) text(screen(), activity.getString(R.string.trending_episodes)).getParent()).findViewById(R.id.btnViewAll).performClick();
        FragmentContentItemList episodes = shown(FragmentContentItemList.class);
        RecyclerView list = episodes.requireView().findViewById(R.id.recyclerView);
        // The first page loads 20 episodes. Scrolling to the last loaded row asks for the next
        // page, which brings the total to 27 on the stub server.
        waitFor(() -> list.getAdapter() != null && ((SortableAdapter) list.getAdapter()).getMainItemCount() == 20);
        list.scrollToPosition(19);
        waitFor(() -> ((SortableAdapter) list.getAdapter()).getMainItemCount() == 27);

        tap(episodes, R.id.btnSort);
        // performIdentifierAction picks the popup's sort item with id 1 without drawing the menu,
        // and the first episode then appearing among the loaded rows marks the new order.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(1, 0);
        waitFor(() -> text(list, "Episode 1: Beginnings") != null);
        ((TextView) episodes.requireView().findViewById(R.id.etSearch)).setText("Habits");
        // Time is moved on 200 ms after typing, so any delayed search work queued by the text
        // change can run before the filtered rows are checked.
        Home.advance(200);
        waitFor(() -> text(list, "Episode 2: Habits") != null && text(list, "Episode 1: Beginnings") == null);

        activity.findViewById(R.id.navigation_music).performClick();
        Home.scrollTo(activity, activity.getString(R.string.browse_artists));
        ((View) text(screen(), activity.getString(R.string.browse_artists)).getParent()).findViewById(R.id.btnViewAll).performClick();
        ArtistListFragment artists = shown(ArtistListFragment.class);
        View scroller = artists.requireView().findViewById(R.id.incFastScroller);
        waitFor(() -> text(artists.requireView(), "Noa Levi") != null);
        // The letter fast scroller stays hidden in the default order and shows only after the sort
        // item with id 0 is chosen.
        assertFalse(scroller.isShown());
        tap(artists, R.id.btnSort);
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(0, 0);
        waitFor(() -> scroller.isShown() && text(artists.requireView(), "Avi Cohen") != null);

        RecyclerView grid = artists.requireView().findViewById(R.id.recyclerView);
        // The view type of the row at position 1 stands for the current layout, so after List is
        // chosen it must differ from the grid's type.
        int gridLayout = grid.getAdapter().getItemViewType(1);
        tap(artists, R.id.btnLayout);
        Home.clickInWindows(activity.getString(R.string.list));
        waitFor(() -> grid.getAdapter().getItemViewType(1) != gridLayout && text(artists.requireView(), "Noa Levi") != null);
    }
}
