/*
 * Multiline edit-text row wrapped in a TextInputLayout. The hint goes to the layout when its hint
 * is enabled, and otherwise to the EditText itself.
 */
package form;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.textfield.TextInputLayout;
import com.zenrirex.rblibv2.rbform.R;

public class MultilineEditTextRow extends BaseEditTextRow {
    private TextInputLayout inputLayout;

    private void bindViews() {
        inputLayout = (TextInputLayout) findViewById(R.id.textInputLayout);
    }

    @Override
    public View createView(LayoutInflater infl, ViewGroup container, FormContext ctx) {
        return infl.inflate(R.layout.form_row_edittext_multiline, container, false);
    }

    @Override
    public void bind(FormContext ctx, View view, FormState state) {
        super.bind(ctx, view, state);
        bindViews();
    }

    public MultilineEditTextRow setHint2(CharSequence hint) {
        // A TextInputLayout with hints enabled shows its own floating hint, so the hint goes
        // there. If hints are off, it is set on the inner field, which then shows it.
        if (inputLayout.isHintEnabled()) {
            inputLayout.setHint(hint);
        }
        else getEditText().setHint(hint);
        return this;
    }
}
