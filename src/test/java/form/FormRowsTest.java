/*
 * Inflates each form row type into a FrameLayout parent under the Theme_Tfs theme and binds it
 * with null arguments. It then sets a value and reads it back from the view found by id in that
 * row's layout. Each setter is called after bind, so the value has to reach the view that was
 * already bound.
 */
package form;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;

import app.res.R;

import com.google.android.material.textfield.TextInputLayout;
import com.zenrirex.rblibv2.rbform.FormResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The form rows inflate the form library's layouts, and what they are given lands in the views they look up. */
@RunWith(RobolectricTestRunner.class)
public class FormRowsTest {
    private final LayoutInflater inflater = LayoutInflater.from(
            new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Tfs));
    /**
     * Serves only as the parent passed to createView; the rows' views are returned by createView
     * and not added to it by this test.
     */
    private final FrameLayout parent = new FrameLayout(inflater.getContext());

    /**
     * Calls createView and then bind, with null for the arguments this test does not use; the
     * returned view is the one the lookups below search.
     */
    private View bind(FormRow row) {
        View view = row.createView(inflater, parent, null);
        row.bind(null, view, null);
        return view;
    }

    @Test
    public void eachRowShowsWhatItIsGivenInItsOwnLayout() {
        // Styles 0, 1 and 2 each get their own ButtonRow. Each must show its label on the view
        // with id FormResources.Ids.btn1, an id of the form library rather than of the app's R.
        for (int style = 0; style < 3; style++) {
            ButtonRow button = new ButtonRow(style);
            View view = bind(button);
            button.setLabel("Save");
            assertEquals("Save", ((Button) view.findViewById(FormResources.Ids.btn1)).getText().toString());
        }
        ChevronRow chevron = new ChevronRow(true);
        View view = bind(chevron);
        chevron.setContent("Account");
        assertEquals("Account", ((TextView) view.findViewById(R.id.tvContent)).getText().toString());

        LabeledEditTextRow labeled = new LabeledEditTextRow();
        view = bind(labeled);
        labeled.setLabel("Name");
        labeled.setText("Dana");
        assertEquals("Name", ((TextView) view.findViewById(R.id.tvLabel)).getText().toString());
        // The edit text is reached through getEditText rather than an id lookup.
        assertEquals("Dana", labeled.getEditText().getText().toString());

        MultilineEditTextRow multiline = new MultilineEditTextRow();
        view = bind(multiline);
        multiline.setHint2("Notes");
        // setHint2 is checked on the TextInputLayout's own hint, not on an inner edit text.
        assertEquals("Notes", ((TextInputLayout) view.findViewById(R.id.textInputLayout)).getHint().toString());

        SwitchRow switchRow = new SwitchRow();
        view = bind(switchRow);
        switchRow.setSwitchText("Autoplay");
        assertEquals("Autoplay", ((TextView) view.findViewById(R.id.switch1)).getText().toString());
    }
}
