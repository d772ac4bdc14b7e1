/*
 * Form row base that binds the EditText with id etContent during bind. Subclasses provide the
 * layout, and setText works only after bind.
 */
package form;

import android.view.View;
import android.widget.EditText;

import com.zenrirex.rblibv2.rbform.R;

public abstract class BaseEditTextRow extends FormRow {
    private EditText editText;

    @Override
    public void bind(FormContext ctx, View view, FormState state) {
        super.bind(ctx, view, null);
        editText = (EditText) findViewById(R.id.etContent);
    }

    public EditText getEditText() {
        return editText;
    }

    public BaseEditTextRow setText(CharSequence text) {
        editText.setText(text);
        return this;
    }
}
