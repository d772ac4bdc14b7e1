package app.tfs.activity;

import static app.tfs.activity.Home.click;
import static app.tfs.activity.Home.find;
import static app.tfs.activity.Home.text;
import static app.tfs.activity.Home.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;

import app.dialog.fragment.ArtistFragment;
import app.dialog.fragment.CategoryFragment;
import app.dialog.fragment.CollectionFragment;
import app.dialog.fragment.FragmentContentItemList;
import app.dialog.fragment.PlaylistListFragment;
import app.res.ContextMenuDialog;
import app.dialog.fragment.CreatePlaylistDialog;
import app.screens.PlaylistFragment;
import app.tfs.download.SortableAdapter;
import app.tfs.model.TfsTile;
import app.res.DescriptionDialog;
import app.res.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.TfsServer;

/** Browsing from home against the replacement server: pages, lists, playlists, the context menu, tiles and links. */
public class BrowseTest extends AppTest {
    @Test
    public void theArtistPageFollowsAndShufflesItsPopularSongsAndTheCategoryPageShowsItsRows() throws Exception {
        tile(activity.getString(R.string.browse_artists), "Avi Cohen");
        ArtistFragment artist = shown(ArtistFragment.class);
        waitFor(() -> text(screen(), "Harbor Song") != null && text(screen(), "First Light") != null);

        tap(artist, R.id.btnFollow);
        waitFor(() -> Boolean.TRUE.equals(api.getArtistLanding("music", 1L).blockingGet().artist.followed));
        tap(artist, R.id.btnFollowing);
        waitFor(() -> !Boolean.TRUE.equals(api.getArtistLanding("music", 1L).blockingGet().artist.followed));

        tap(artist, R.id.btnShufflePlay);
        waitFor(() -> player().getMediaItemCount() >= 3);
        assertTrue(player().getShuffleModeEnabled());
        back();

        tile(activity.getString(R.string.categories), "Calm");
        shown(CategoryFragment.class);
        waitFor(() -> text(screen(), "Open Roads") != null && text(screen(), "First Light") != null);
    }

    @Test
    public void theAlbumPagePlaysAndShufflesAndTheShowPageSubscribesReadsMoreAndOpensItsEpisodes() throws Exception {
        tile(activity.getString(R.string.featured), "First Light");
        CollectionFragment album = shown(CollectionFragment.class);
        waitFor(() -> text(screen(), "Evening Light") != null);
        tap(album, R.id.btnPlay);
        waitFor(() -> player().getMediaItemCount() == 3 && "Sunrise".equals(String.valueOf(player().getCurrentMediaItem().mediaMetadata.title)));
        tap(album, R.id.btnShuffle);
        waitFor(() -> player().getShuffleModeEnabled());
        click(activity, "Harbor Song");
        waitFor(() -> "Harbor Song".equals(String.valueOf(player().getCurrentMediaItem().mediaMetadata.title)));

        activity.findViewById(R.id.navigation_podcasts).performClick();
        tile(activity.getString(R.string.up_next), "Morning Talks");
        CollectionFragment show = shown(CollectionFragment.class);
        waitFor(() -> text(screen(), "Episode 3: Listening") != null);
        tap(show, R.id.btnSubscribe);
        waitFor(() -> Boolean.TRUE.equals(api.getCollectionLanding("podcast", 12L).blockingGet().collection.subscribed));
        tap(show, R.id.btnSubscribed);
        waitFor(() -> !Boolean.TRUE.equals(api.getCollectionLanding("podcast", 12L).blockingGet().collection.subscribed));

        tap(show, R.id.btnReadMore);
        shown(DescriptionDialog.class).dismissNow();

        tap(show, R.id.btnLatestEpisode);
        waitFor(() -> player().getCurrentMediaItem() != null && "Episode 3: Listening".equals(String.valueOf(player().getCurrentMediaItem().mediaMetadata.title)));
        click(activity, "See all 3 episodes");
        shown(FragmentContentItemList.class);
        waitFor(() -> text(screen(), "Episode 1: Beginnings") != null);
    }

    private java.util.List<String> titlesOf(TfsTile playlist) {
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (TfsTile t : playlist.contents) titles.add(t.title);
        return titles;
    }

    /** Taps the row of the context menu that is shown. */
    private void menu(String action) throws InterruptedException {
        waitFor(() -> {
            Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("context_menu");
            return dialog != null && dialog.getView() != null && text(dialog.getView(), action) != null;
        });
        View row = text(activity.getSupportFragmentManager().findFragmentByTag("context_menu").getView(), action);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("context_menu") == null);
    }

    @Test
    public void thePlaylistPagePlaysShufflesEditsRenamesReordersSavesCancelsAndDeletes() throws Exception {
        tile(activity.getString(R.string.my_playlists), "My Favourites");
        PlaylistFragment page = shown(PlaylistFragment.class);
        waitFor(() -> text(screen(), "Northern Lights") != null && text(screen(), "Sunrise") != null);
        tap(page, R.id.btnPlay);
        waitFor(() -> player().getMediaItemCount() == 3 && "Harbor Song".equals(String.valueOf(player().getCurrentMediaItem().mediaMetadata.title)));
        tap(page, R.id.btnShuffle);
        waitFor(() -> player().getShuffleModeEnabled());

        tap(page, R.id.btnMore);
        menu(activity.getString(R.string.edit));
        waitFor(() -> page.requireView().findViewById(R.id.btnSave).isShown());
        RecyclerView rows = page.requireView().findViewById(R.id.recyclerView);
        ItemTouchHelper.Callback drag = ((SortableAdapter) rows.getAdapter()).getItemTouchHelperCallback();
        drag.onMove(rows, rows.findViewHolderForAdapterPosition(3), rows.findViewHolderForAdapterPosition(1));
        ((View) text(rows, "Harbor Song").getParent().getParent()).findViewById(R.id.btnDelete).performClick();
        waitFor(() -> text(rows, "Harbor Song") == null);
        ((TextView) page.requireView().findViewById(R.id.etTitle)).setText("Road Trip");
        tap(page, R.id.btnSave);
        waitFor(() -> "Road Trip".equals(api.getPlaylist("music", 21L).blockingGet().playlist.title));
        assertEquals(java.util.List.of("Sunrise", "Northern Lights"), titlesOf(api.getPlaylist("music", 21L).blockingGet().playlist));
        waitFor(() -> !page.requireView().findViewById(R.id.btnSave).isShown());

        tap(page, R.id.btnMore);
        menu(activity.getString(R.string.edit));
        waitFor(() -> page.requireView().findViewById(R.id.btnCancel).isShown());
        ((View) text(rows, "Sunrise").getParent().getParent()).findViewById(R.id.btnDelete).performClick();
        waitFor(() -> text(rows, "Sunrise") == null);
        tap(page, R.id.btnCancel);
        waitFor(() -> text(rows, "Sunrise") != null);

        tap(page, R.id.btnMore);
        menu(activity.getString(R.string.delete));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> find(activity.getSupportFragmentManager(), PlaylistFragment.class) == null);
        assertTrue(api.getPlaylists("music", 1, 20, null, null, null, null, null, 1).blockingGet().data.isEmpty());
    }

    @Test
    public void aNewPlaylistIsCreatedAndASongIsAddedToAPlaylistFromTheMenu() throws Exception {
        Home.scrollTo(activity, activity.getString(R.string.my_playlists));
        ((View) text(screen(), activity.getString(R.string.my_playlists)).getParent()).findViewById(R.id.btnViewAll).performClick();
        shown(PlaylistListFragment.class);
        click(activity, activity.getString(R.string.create_new_playlist));
        CreatePlaylistDialog create = shown(CreatePlaylistDialog.class);
        ((TextView) create.requireView().findViewById(R.id.etPlaylistName)).setText("Evening");
        tap(create, R.id.btn_enter);
        waitFor(() -> text(screen(), "Evening") != null);

        back();
        tile(activity.getString(R.string.trending_now), "Mountain Air");
        View song = text(screen(), "Mountain Air");
        while (!song.isLongClickable()) song = (View) song.getParent();
        song.performLongClick();
        menu(activity.getString(R.string.add_to_playlist));
        shown(PlaylistListFragment.class);
        click(activity, "Evening");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Added to \"Evening\"", ShadowToast.getTextOfLatestToast());
        waitFor(() -> find(activity.getSupportFragmentManager(), PlaylistListFragment.class) == null);
        long id = api.getPlaylists("music", 1, 20, null, "Evening", null, null, null, 1).blockingGet().data.get(0).id;
        assertEquals(java.util.List.of("Mountain Air"), titlesOf(api.getPlaylist("music", id).blockingGet().playlist));
    }
}
