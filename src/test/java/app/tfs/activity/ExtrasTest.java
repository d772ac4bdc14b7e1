/*
 * Robolectric tests that drive, from home, a poll dialog, a year-in-review slideshow and an
 * album-art viewer, using the static helpers of Home and members inherited from AppTest. Each
 * screen is a ViewPager, and page finds a page by its exact text among the pager's attached
 * children. Taps and gestures are fed as synthetic MotionEvents, one pointer per x, y pair in
 * touch. waitFor and Home.advance run the main looper between steps, so that asynchronous server
 * replies and animations settle before each assertion.
 */
package app.tfs.activity;

import static app.tfs.activity.Home.text;
import static app.tfs.activity.Home.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.res.R;

import app.screens.PollDialogFragment;
import app.screens.RewindFragment;

import com.zenrirex.gesture.GestureImageView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Polls, the year in review and the album-art slideshow, from home. */
public class ExtrasTest extends AppTest {

    /** The poll's page that shows that text. */
    private static View page(ViewPager pager, String text) throws InterruptedException {
        // Pages are added only once the adapter has loaded; without this wait the loop would find
        // no children and fail at once.
        waitFor(() -> pager.getChildCount() > 0);
        // Only attached children are searched, so the wanted page must be one the pager currently
        // holds, normally the current page or a neighbour.
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Home.text matches the whole text exactly and skips views that are not shown.
            if (text(pager.getChildAt(i), text) != null) return pager.getChildAt(i);
        }
        throw new AssertionError("no page shows " + text);
    }

    /** Taps the option with that title on that page of the poll. */
    private static void option(View page, String title) throws InterruptedException {
        // The tap goes to the option's card found by row, not to its title.
        row(page, title).performClick();
    }

    private static boolean checked(View page, String title) throws InterruptedException {
        // Reads the radio button inside the option's card.
        return ((RadioButton) row(page, title).findViewById(R.id.radioButton)).isChecked();
    }

    private static View row(View page, String title) throws InterruptedException {
        // The title must sit inside a view with id cardViewMain, since the walk upwards stops only
        // at that id.
        waitFor(() -> text(page, title) != null);
        View row = text(page, title);
        while (row.getId() != R.id.cardViewMain) row = (View) row.getParent();
        return row;
    }

    @Test
    public void aPollIsVotedPageByPageWithinEachQuestionsLimitsAndCanBeVotedAgain() throws Exception {
        banner(5);
        PollDialogFragment poll = shown(PollDialogFragment.class);
        ViewPager pager = poll.requireView().findViewById(R.id.viewPager);
        // The intro page's primary button starts the questions at page index 1.
        page(pager, "Album of the year").findViewById(R.id.btnPrimary).performClick();
        waitFor(() -> pager.getCurrentItem() == 1);

        // one album: a second choice replaces the first, and Next waits for one
        View album = page(pager, "Which album did you play most?");
        // Next stays disabled until an option is chosen.
        assertFalse(album.findViewById(R.id.btnPrimary).isEnabled());
        option(album, "First Light");
        // A single-choice question: choosing Open Roads clears First Light.
        option(album, "Open Roads");
        assertFalse(checked(album, "First Light"));
        assertTrue(checked(album, "Open Roads"));
        album.findViewById(R.id.btnPrimary).performClick();
        waitFor(() -> pager.getCurrentItem() == 2);

        // up to two songs: a third is not taken
        View songs = page(pager, "Pick up to two songs you love");
        option(songs, "Sunrise");
        option(songs, "Open Roads");
        // With two songs already chosen, this third tap is refused, so Northern Lights stays
        // unchecked.
        option(songs, "Northern Lights");
        assertFalse(checked(songs, "Northern Lights"));
        // On the last question, the primary button reads Submit rather than Next.
        assertEquals(activity.getString(R.string.submit), ((TextView) songs.findViewById(R.id.btnPrimary)).getText().toString());
        songs.findViewById(R.id.btnPrimary).performClick();
        waitFor(() -> pager.getCurrentItem() == 3);
        // The server holds the votes as option ids listed under each question's key.
        assertEquals(Map.of("favourite_album", List.of("11"), "favourite_songs", List.of("100", "110")), server.pollVotes());

        View thanks = page(pager, "Thank you for voting! Your vote was counted.");
        // voting again starts from the server's copy, with the last vote chosen
        thanks.findViewById(R.id.btnSeconday).performClick();
        // The repeated vote starts again from the intro page.
        page(pager, "Album of the year").findViewById(R.id.btnPrimary).performClick();
        waitFor(() -> pager.getCurrentItem() == 1);
        album = page(pager, "Which album did you play most?");
        // The earlier vote is preselected, so Next is enabled without a new tap.
        assertTrue(checked(album, "Open Roads"));
        assertTrue(album.findViewById(R.id.btnPrimary).isEnabled());
    }

    /** Taps the screen where nothing takes the tap, as a user taps a story to go on. */
    private static void tapThrough(View v) {
        long t = android.os.SystemClock.uptimeMillis();
        // Down and up are sent at the centre, 50 ms apart, which is short enough to count as a
        // tap.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        // a single tap counts once no second tap follows, then the page slides
        Home.advance(1500);
    }

    @Test
    public void theYearInReviewShowsTheServersSlidesPlaysItsSongAndSharesFromTheLastPage() throws Exception {
        // 3900 s of listening is logged for song 110: 3900 / 3600 gives 1 hour with 300 s left
        // over, which is 5 minutes, as asserted for tvHours and tvMinutes below.
        api.logStreamProgress(110, 3900, null, null, null, null, 0).blockingAwait();
        banner(6);
        RewindFragment rewind = shown(RewindFragment.class);
        ViewPager pager = rewind.requireView().findViewById(R.id.viewPager);
        waitFor(() -> text(pager, "Rewind 2024") != null);
        // the background song plays; its button pauses it
        waitFor(() -> player() != null && player().getPlayWhenReady() && "Open Roads".equals(player().getMediaMetadata().title.toString()));
        // btnSound pauses the song, so playWhenReady turns false.
        tap(rewind, R.id.btnSound);
        waitFor(() -> !player().getPlayWhenReady());

        // The first tap moves the pager from page 0 to page 1.
        tapThrough(pager);
        assertEquals(1, pager.getCurrentItem());
        // One song was logged, so the count shown is 1.
        assertTrue(text(page(pager, "You played"), "1") != null);
        tapThrough(pager);
        View time = page(pager, activity.getString(R.string.for_a_total_of));
        assertEquals("1", ((TextView) time.findViewById(R.id.tvHours)).getText().toString());
        assertEquals("5", ((TextView) time.findViewById(R.id.tvMinutes)).getText().toString());
        // Three more taps reach page 5, and four Back taps then return to 5 − 4 = 1. Each Back is
        // followed by 1500 ms for its slide.
        for (int i = 0; i < 3; i++) tapThrough(pager);
        for (int i = 0; i < 4; i++) {
            tap(rewind, R.id.btnBack);
            Home.advance(1500);
        }
        assertEquals(1, pager.getCurrentItem());

        // the top album, songs and artist from what was played, then the poll's part and the end
        for (String slide : new String[] {"Your #1 Album in 2024:", "Your top albums of 2024:", "Your #1 Song in 2024:", "These are your top songs:",
                "Your #1 Artist in 2024:", "Your most listened to artists were:", "You Decided!", "Here are the winners,", "That's a wrap!"}) {
            // Up to three taps are allowed per slide, since unlisted slides may lie between the
            // listed ones.
            for (int i = 0; i < 3 && !slideShown(pager, slide); i++) tapThrough(pager);
            assertTrue(slide, slideShown(pager, slide));
        }
        // The wrap slide is the adapter's last page.
        assertEquals(pager.getAdapter().getCount() - 1, pager.getCurrentItem());
        tap(rewind, activity.getString(R.string.share_your_rewind));
        // Share starts a chooser that wraps the actual send intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared text ends with the server's link for that year's review.
        assertTrue(chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).endsWith(server.baseUrl() + "rewind/2024"));
        tap(rewind, activity.getString(R.string.done));
        // find returns null once the fragment is gone or no longer shown.
        waitFor(() -> Home.find(activity.getSupportFragmentManager(), RewindFragment.class) == null);
    }

    /** Whether the page that shows that text is the current one. */
    private static boolean slideShown(ViewPager pager, String text) throws InterruptedException {
        // the pages stand side by side, a pager's width apart
        return page(pager, text).getLeft() == pager.getCurrentItem() * pager.getWidth();
    }

    private static MotionEvent touch(long down, long at, int action, float... xy) {
        // Coordinates come in x, y pairs, so n pointers need 2·n floats; pointer i gets id i.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] points = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            points[i] = new MotionEvent.PointerCoords();
            points[i].x = xy[2 * i];
            points[i].y = xy[2 * i + 1];
            points[i].pressure = 1;
            points[i].size = 1;
        }
        // After the pointer arrays come metaState 0, buttonState 0, x and y precision 1, then
        // deviceId, edgeFlags, source and flags, all 0.
        return MotionEvent.obtain(down, at, action, n, ids, points, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static void doubleTap(View v, long t, float x, float y) {
        // Two 50 ms taps whose downs are 150 ms apart.
        v.dispatchTouchEvent(touch(t, t, MotionEvent.ACTION_DOWN, x, y));
        v.dispatchTouchEvent(touch(t, t + 50, MotionEvent.ACTION_UP, x, y));
        v.dispatchTouchEvent(touch(t + 150, t + 150, MotionEvent.ACTION_DOWN, x, y));
        v.dispatchTouchEvent(touch(t + 150, t + 200, MotionEvent.ACTION_UP, x, y));
    }

    @Test
    public void albumArtZoomsWithADoubleTapAndAPinchAndPansAndFlingsWhenZoomed() throws Exception {
        longPress(activity.getString(R.string.featured), "First Light");
        menu(activity.getString(R.string.view_album_art));
        // The slideshow is built from the intent that the menu's View album art row started.
        ActivitySlideshow slideshow = Robolectric.buildActivity(ActivitySlideshow.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ViewPager pager = slideshow.findViewById(R.id.viewPager);
        // Waits until the adapter holds two pages and page 0 is attached.
        waitFor(() -> pager.getChildCount() > 0 && pager.getAdapter().getCount() == 2);
        GestureImageView image = pager.getChildAt(0).findViewById(R.id.imageView);
        waitFor(() -> image.getDrawable() != null);
        float cx = pager.getWidth() / 2f, cy = pager.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();

        // a double tap zooms in twice as far, about the tap
        doubleTap(pager, t, cx, cy);
        waitFor(() -> image.getScale() == 2f && !image.isAnimating());
        // The zoom keeps the tapped point fixed, so the image's left edge moves from 0 to cx −
        // 2·cx = −cx.
        assertEquals(-cx, image.getImageX(), 1);

        // zoomed, a drag pans the image rather than the pages, and a quick one flings it on, as far as its edge
        t += 1000;
        pager.dispatchTouchEvent(touch(t, t, MotionEvent.ACTION_DOWN, cx, cy));
        // Five moves of 20 px, 10 ms apart, give a 100 px drag in 50 ms, which is fast enough for
        // a fling.
        for (int i = 1; i <= 5; i++) pager.dispatchTouchEvent(touch(t, t + 10 * i, MotionEvent.ACTION_MOVE, cx + 20 * i, cy));
        float dragged = image.getImageX();
        // Part of the drag is consumed as touch slop, so only more than 50 px of movement is
        // required.
        assertTrue(dragged > -cx + 50);
        pager.dispatchTouchEvent(touch(t, t + 60, MotionEvent.ACTION_UP, cx + 100, cy));
        waitFor(() -> image.getImageX() > dragged + 50 && !image.isAnimating());
        // The fling stops where the image's left edge meets the view's, at x 0. The pager stays on
        // page 0, which shows that the zoomed image took the drag.
        assertEquals(0, image.getImageX(), 1);
        assertEquals(0, pager.getCurrentItem());

        // a second double tap zooms out; a pinch zooms in as the fingers spread
        t += 1000;
        doubleTap(pager, t, cx, cy);
        // Zooming out returns the scale to 1 before the pinch starts.
        waitFor(() -> image.getScale() == 1f && !image.isAnimating());
        t += 1000;
        pager.dispatchTouchEvent(touch(t, t, MotionEvent.ACTION_DOWN, cx - 50, cy));
        // The second finger goes down as pointer index 1, encoded into the action by the
        // pointer-index shift.
        pager.dispatchTouchEvent(touch(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 50, cy, cx + 50, cy));
        // Each step spreads both fingers by 20 px, taking the span from 100 px to 300 px.
        for (int i = 1; i <= 5; i++) pager.dispatchTouchEvent(touch(t, t + 10 + 20 * i, MotionEvent.ACTION_MOVE, cx - 50 - 20 * i, cy, cx + 50 + 20 * i, cy));
        pager.dispatchTouchEvent(touch(t, t + 130, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 150, cy, cx + 150, cy));
        pager.dispatchTouchEvent(touch(t, t + 140, MotionEvent.ACTION_UP, cx - 150, cy));
        // the zoom counts from where the fingers had spread past the touch slop: 300 / 180 px
        assertEquals(300f / 180, image.getScale(), 0.1f);
        // The pinch is taken by the image, not by the pager, so the page does not change.
        assertEquals(0, pager.getCurrentItem());
    }
}
