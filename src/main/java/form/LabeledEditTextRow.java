/*
 * Edit-text row with a label above or beside the field. The label is looked up after the base
 * class binds the EditText, so setLabel needs bind first.
 */
package form;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrirex.rblibv2.rbform.R;

public class LabeledEditTextRow extends BaseEditTextRow {
    private TextView label;

    private void bindViews() {
        label = (TextView) findViewById(R.id.tvLabel);
    }

    @Override
    public View createView(LayoutInflater infl, ViewGroup container, FormContext ctx) {
        return infl.inflate(R.layout.form_row_labeled_edittext, container, false);
    }

    @Override
    public void bind(FormContext ctx, View view, FormState state) {
        // The base class is called first so that the EditText is bound before this row's own
        // views.
        super.bind(ctx, view, state);
        bindViews();
    }

    public LabeledEditTextRow setLabel(String title) {
        label.setText(title);
        return this;
    }
}
