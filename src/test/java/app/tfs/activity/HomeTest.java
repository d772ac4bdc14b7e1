/*
 * Drives the logged-in home activity through its bottom tabs, music dashboard, library, search and
 * offline screen, checking what each tap opens by looking fragments up in the support fragment
 * manager. Each test acts on views with performClick, performLongClick or an editor action and
 * then polls with waitFor until the expected fragment or text appears, rather than asserting at
 * once. The helpers viewAll, banner, countOf and openSearch reach a control by starting from a
 * title's text or a fragment and walking the view tree, so they depend on how the layouts nest.
 * activity, screen(), player(), api and the tile, shown, tap, longPress and menu helpers are
 * inherited from AppTest.
 */
package app.tfs.activity;

import static app.tfs.activity.Home.click;
import static app.tfs.activity.Home.find;
import static app.tfs.activity.Home.text;
import static app.tfs.activity.Home.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.fragment.ArtistFragment;
import app.dialog.fragment.ArtistListFragment;
import app.dialog.fragment.CategoryListFragment;
import app.dialog.fragment.CollectionFragment;
import app.dialog.fragment.FragmentCollectionList;
import app.dialog.fragment.FragmentContentItemList;
import app.dialog.fragment.SearchFragment;
import app.dialog.fragment.SettingsFragment;
import app.res.ContextMenuDialog;
import app.dialog.fragment.FragmentOffline;
import app.dialog.fragment.LibraryFragment;
import app.dialog.fragment.MusicDashboardFragment;
import app.res.R;
import app.tfs.db.DbMain;
import app.tfs.db.TileStore2;
import app.tfs.model.TfsTile;

import org.junit.Test;

import stubserver.TfsServer;

/** Home, logged in against the replacement server: the tabs, the dashboards, the library, search and the offline home. */
public class HomeTest extends AppTest {
    /** Taps View all of the dashboard row with that title. */
    private void viewAll(String row) throws InterruptedException {
        // The wait must come first, because the next line dereferences the title view and would
        // throw NullPointerException if the row were not yet bound. The title's direct parent has
        // to contain btnViewAll for the click to land.
        waitFor(() -> text(screen(), row) != null);
        ((View) text(screen(), row).getParent()).findViewById(R.id.btnViewAll).performClick();
    }

    /** The first banner of the shown dashboard, once laid out. */
    private View banner() {
        // Each step yields null instead of throwing, so waitFor can poll this method until the
        // dashboard, its row list and the banner row's own list have all been laid out.
        MusicDashboardFragment dashboard = find(activity.getSupportFragmentManager(), MusicDashboardFragment.class);
        RecyclerView rows = dashboard == null ? null : dashboard.requireView().findViewById(R.id.recyclerView);
        // getChildAt counts the attached child views, not adapter positions, so index 1 is the
        // second row on screen, which the test expects to be the banner row holding a nested
        // recyclerView.
        View bannerRow = rows == null ? null : rows.getChildAt(1);
        return bannerRow == null ? null : ((RecyclerView) bannerRow.findViewById(R.id.recyclerView)).getChildAt(0);
    }

    /**
     * Clicks a bottom-navigation item by id and does not wait, so callers poll for the fragment
     * the tab shows.
     */
    private void tab(int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void eachTabKeepsItsOwnStackAndBackPopsItThenLeaves() throws Exception {
        // Opens the Trending Now list on the music tab, so the music tab's stack has one screen
        // above its dashboard before the switch.
        viewAll(activity.getString(R.string.trending_now));
        waitFor(() -> find(activity.getSupportFragmentManager(), FragmentContentItemList.class) != null);
        tab(R.id.navigation_podcasts);
        waitFor(() -> text(screen(), "Morning Talks") != null);
        // While podcasts are shown, find no longer turns up the music tab's list, yet the later
        // wait shows it comes back with the music tab.
        assertNull(find(activity.getSupportFragmentManager(), FragmentContentItemList.class));

        tab(R.id.navigation_music);
        waitFor(() -> find(activity.getSupportFragmentManager(), FragmentContentItemList.class) != null);
        // The first back pops the music tab's own stack to its dashboard rather than leaving the
        // app.
        activity.getOnBackPressedDispatcher().onBackPressed();
        waitFor(() -> find(activity.getSupportFragmentManager(), MusicDashboardFragment.class) != null);
        activity.getOnBackPressedDispatcher().onBackPressed();
        // With the stack at its root, the second back finishes the activity.
        waitFor(activity::isFinishing);
    }

    /**
     * Prints each fragment with whether it is added, its view and whether that view is shown, then
     * recurses into its child manager with two more spaces of indent per level.
     */
    static void tree(androidx.fragment.app.FragmentManager fm, String ind) {
        for (androidx.fragment.app.Fragment f : fm.getFragments()) {
            System.out.println("FRAG " + ind + f + " added=" + f.isAdded() + " view=" + f.getView() + " shown=" + (f.getView() != null && f.getView().isShown()));
            tree(f.getChildFragmentManager(), ind + "  ");
        }
    }

    @Test
    public void theDashboardShowsTheServersRowsAndEachPartOpensWhatItNames() throws Exception {
        // Both a collection row item and a song tile must be bound before the test taps anything
        // on the dashboard.
        waitFor(() -> text(screen(), "Morning Mix") != null && text(screen(), "Sunrise") != null);
        viewAll(activity.getString(R.string.featured));
        waitFor(() -> find(activity.getSupportFragmentManager(), FragmentCollectionList.class) != null);
        // Each back returns to the dashboard so the next click can find the dashboard's own text.
        activity.getOnBackPressedDispatcher().onBackPressed();

        click(activity, "First Light");
        waitFor(() -> find(activity.getSupportFragmentManager(), CollectionFragment.class) != null);
        activity.getOnBackPressedDispatcher().onBackPressed();

        waitFor(() -> banner() != null);
        // banner() is called again after the wait instead of keeping the polled view, so the click
        // goes to the view that is attached now.
        banner().performClick();
        waitFor(() -> text(screen(), "Open Roads") != null && find(activity.getSupportFragmentManager(), CollectionFragment.class) != null);
        activity.getOnBackPressedDispatcher().onBackPressed();

        click(activity, "Sunrise");
        waitFor(() -> player().getMediaItemCount() > 0);
        // Tapping the song tile puts it first in the player's queue.
        assertEquals("Sunrise", String.valueOf(player().getMediaItemAt(0).mediaMetadata.title));

        waitFor(() -> text(screen(), "Harbor Song") != null);
        View song = text(screen(), "Harbor Song");
        while (!song.isLongClickable()) song = (View) song.getParent();
        song.performLongClick();
        // The context menu is a dialog fragment added under the tag context_menu; dismissNow
        // removes it at once so the dashboard buttons are reachable next.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("context_menu") != null);
        ((ContextMenuDialog) activity.getSupportFragmentManager().findFragmentByTag("context_menu")).dismissNow();

        // The same dashboard instance is used again after search is popped; requireView then
        // returns whatever view it has at that time.
        MusicDashboardFragment dashboard = find(activity.getSupportFragmentManager(), MusicDashboardFragment.class);
        dashboard.requireView().findViewById(R.id.btnSearch).performClick();
        waitFor(() -> find(activity.getSupportFragmentManager(), SearchFragment.class) != null);
        activity.getOnBackPressedDispatcher().onBackPressed();
        waitFor(() -> find(activity.getSupportFragmentManager(), MusicDashboardFragment.class) != null);
        dashboard.requireView().findViewById(R.id.btnProfile).performClick();
        waitFor(() -> find(activity.getSupportFragmentManager(), SettingsFragment.class) != null);
    }

    @Test
    public void theLibraryCountsWhatTheServerKeepsAndEachRowOpensItsList() throws Exception {
        // blockingGet makes both server calls finish before the library tab opens, so its counts
        // already include collection 11 in the music library and the subscribed podcast collection
        // 12.
        api.addToLibrary("music", "collection", 11L).blockingGet();
        api.subscribeCollection("podcast", 12L).blockingGet();
        tab(R.id.navigation_library);
        // countOf returns null until the row exists and its count is visible, so this waits for
        // the counts to load.
        waitFor(() -> countOf(activity.getString(R.string.albums)) != null);
        // One album from collection 11 and no songs, since only a collection was added.
        assertEquals("1", countOf(activity.getString(R.string.albums)));
        assertEquals("0", countOf(activity.getString(R.string.songs)));
        click(activity, activity.getString(R.string.albums));
        waitFor(() -> find(activity.getSupportFragmentManager(), FragmentCollectionList.class) != null && text(screen(), "Open Roads") != null);
        // The albums list holds only what the library keeps, so a featured album that was not
        // added is absent.
        assertNull(text(screen(), "First Light"));
        activity.getOnBackPressedDispatcher().onBackPressed();

        // The podcasts row leads to the podcast library, whose Subscribed count reflects
        // collection 12.
        click(activity, activity.getString(R.string.podcasts));
        waitFor(() -> countOf(activity.getString(R.string.subscribed)) != null);
        assertEquals("1", countOf(activity.getString(R.string.subscribed)));
        click(activity, activity.getString(R.string.subscribed));
        waitFor(() -> find(activity.getSupportFragmentManager(), FragmentCollectionList.class) != null && text(screen(), "Morning Talks") != null);
    }

    @Test
    public void theLibraryCountsFollowAnAlbumAddedFromTheDashboardsMenuAndAnArtistFollowedOnHerPage() throws Exception {
        tab(R.id.navigation_library);
        // Confirms the albums count starts at 0, so the 1 seen later comes from the menu action.
        waitFor(() -> "0".equals(countOf(activity.getString(R.string.albums))));
        tab(R.id.navigation_music);
        // Long-presses the Open Roads tile in the Featured row, then picks Add to library from its
        // menu.
        longPress(activity.getString(R.string.featured), "Open Roads");
        menu(activity.getString(R.string.add_to_library));
        tab(R.id.navigation_library);
        waitFor(() -> "1".equals(countOf(activity.getString(R.string.albums))));

        tab(R.id.navigation_music);
        tile(activity.getString(R.string.browse_artists), "Noa Levi");
        ArtistFragment artist = shown(ArtistFragment.class);
        // Follow must be visible before tapping; after the tap, the Following button takes its
        // place.
        waitFor(() -> artist.requireView().findViewById(R.id.btnFollow).isShown());
        tap(artist, R.id.btnFollow);
        waitFor(() -> artist.requireView().findViewById(R.id.btnFollowing).isShown());
        tab(R.id.navigation_library);
        // The artists count on the library tab picks up the follow.
        waitFor(() -> "1".equals(countOf(activity.getString(R.string.artists))));
        click(activity, activity.getString(R.string.artists));
        waitFor(() -> find(activity.getSupportFragmentManager(), ArtistListFragment.class) != null && text(screen(), "Noa Levi") != null);
    }

    /**
     * Waits for the dashboard, taps its search button and returns the SearchFragment once it is
     * found.
     */
    private SearchFragment openSearch() throws InterruptedException {
        waitFor(() -> find(activity.getSupportFragmentManager(), MusicDashboardFragment.class) != null);
        find(activity.getSupportFragmentManager(), MusicDashboardFragment.class).requireView().findViewById(R.id.btnSearch).performClick();
        waitFor(() -> find(activity.getSupportFragmentManager(), SearchFragment.class) != null);
        return find(activity.getSupportFragmentManager(), SearchFragment.class);
    }

    /**
     * Sets the whole query and fires IME_ACTION_SEARCH through onEditorAction, as the keyboard's
     * search key would, without typing character by character.
     */
    private static void submit(SearchFragment search, String query) {
        AutoCompleteTextView box = search.requireView().findViewById(R.id.etSearch);
        box.setText(query);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void searchSuggestsAsYouTypeShowsSectionsFiltersByTypeSearchesDownloadsAndKeepsRecentSearches() throws Exception {
        TfsTile downloaded = new TfsTile("music", "content", 102L);
        downloaded.title = "Evening Light";
        // Saves content tile 102 for profile 501, then marks it complete straight in the tiles
        // table so the downloads-only search can find it.
        TileStore2.INSTANCE.saveTile(activity, downloaded, 501L, true, false);
        DbMain.requireInstance().getReadableDatabase().execSQL("UPDATE tiles SET download_status = 'complete' WHERE id = 102");

        SearchFragment search = openSearch();
        AutoCompleteTextView box = search.requireView().findViewById(R.id.etSearch);
        box.setText("Sun");
        // Advances time by 300 ms after typing Sun, then waits until the suggestion adapter holds
        // exactly one entry, Sunrise.
        Home.advance(300);
        waitFor(() -> box.getAdapter().getCount() == 1);
        assertEquals("Sunrise", box.getAdapter().getItem(0));

        View results = search.requireView().findViewById(R.id.recyclerView);
        submit(search, "Open");
        // A query matching both an album and a song shows both the Albums and Songs sections.
        waitFor(() -> text(results, activity.getString(R.string.albums)) != null && text(results, activity.getString(R.string.songs)) != null);
        click(activity, activity.getString(R.string.albums));
        // After the Albums filter is tapped, the Songs section goes away and the album Open Roads
        // stays.
        waitFor(() -> text(results, activity.getString(R.string.songs)) == null && text(results, "Open Roads") != null);

        click(activity, activity.getString(R.string.top));
        // Back on the Top filter with the downloads switch on, Light matches only the downloaded
        // Evening Light, not Northern Lights.
        search.requireView().findViewById(R.id.switchDownloads).performClick();
        submit(search, "Light");
        waitFor(() -> text(results, "Evening Light") != null);
        assertNull(text(results, "Northern Lights"));

        activity.getOnBackPressedDispatcher().onBackPressed();
        SearchFragment again = openSearch();
        // Reopening search lists both earlier queries, Open and Light, as recent searches.
        waitFor(() -> text(screen(), "Open") != null && text(screen(), "Light") != null);
        // Tapping a recent search runs it again, bringing back Open Roads.
        click(activity, "Open");
        waitFor(() -> text(screen(), "Open Roads") != null);
        activity.getOnBackPressedDispatcher().onBackPressed();
        openSearch();
        waitFor(() -> text(screen(), "Light") != null);
        // The remove icon sits in the same row as the recent query's text, so it is found through
        // the text's parent.
        View row = (View) text(screen(), "Light").getParent();
        row.findViewById(R.id.ivRemove).performClick();
        waitFor(() -> text(screen(), "Light") == null);
        // Removing Light leaves the other recent search, Open, in place.
        assertNotNull(text(screen(), "Open"));
    }

    /** The count shown on the library row with that title. */
    private String countOf(String row) {
        // No row with that title yet gives null, which callers treat as not loaded.
        View title = text(screen(), row);
        if (title == null) return null;
        // The count sits beside the title under the title's grandparent, so this relies on that
        // nesting in the library row layout.
        TextView count = ((View) title.getParent().getParent()).findViewById(R.id.tvCount);
        // A hidden count also gives null, so waitFor keeps polling until a number is shown; e.g.
        // the Albums row with one album returns "1".
        return count == null || count.getVisibility() != View.VISIBLE ? null : count.getText().toString();
    }

    @Test
    public void offlineTheHomeTabShowsTheOfflineScreenWhoseButtonLeadsToTheLibrary() throws Exception {
        // Offline, the home tab shows FragmentOffline and no music dashboard is found.
        Home.online(false);
        waitFor(() -> find(activity.getSupportFragmentManager(), FragmentOffline.class) != null);
        assertNull(find(activity.getSupportFragmentManager(), MusicDashboardFragment.class));
        activity.findViewById(R.id.btnGoToLibrary).performClick();
        waitFor(() -> find(activity.getSupportFragmentManager(), LibraryFragment.class) != null);
        // The offline button opens the library and also moves the bottom navigation's selection to
        // the library item.
        assertEquals(R.id.navigation_library, activity.getBottomNavigation().getSelectedItemId());
    }
}
