/*
 * Checks that the description sheet, opened for a show tile and its text through
 * DescriptionDialog.Companion.newInstance, shows the same title and text again after its host
 * activity is recreated. A bare AppCompatActivity hosts the sheet. The main looper is idled after
 * showing and again after recreating, so the fragment transactions run before anything is read.
 * The sheet is looked up again by its tag because recreation brings back a restored fragment, not
 * the instance shown first.
 */
package app.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.tfs.activity.Home;
import app.tfs.model.TfsTile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The description sheet that a show's Read more and the menus' details open. */
@RunWith(RobolectricTestRunner.class)
public class DescriptionDialogTest {
    @Test
    public void theSheetShowsItsItemAndTextAgainAfterTheActivityIsRecreated() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        TfsTile show = new TfsTile();
        show.title = "Morning Talks";
        // a show's episodes lead back to it, as the pages' tiles do
        TfsTile episode = new TfsTile();
        episode.collection = show;
        show.contents = new java.util.ArrayList<>(java.util.List.of(episode));
        DescriptionDialog.Companion.newInstance(show, "Conversations to start the day.")
                .show(controller.get().getSupportFragmentManager(), "description_sheet");
        shadowOf(Looper.getMainLooper()).idle();

        // Recreating moves the fragment manager's fragments into a new activity, so the tag lookup
        // below finds the restored sheet, and the title and text must come through that restore.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment sheet = controller.get().getSupportFragmentManager().findFragmentByTag("description_sheet");
        assertEquals("Morning Talks", ((TextView) sheet.requireView().findViewById(R.id.tvTitle)).getText().toString());
        assertNotNull(Home.text(sheet.requireView(), "Conversations to start the day."));
    }
}
