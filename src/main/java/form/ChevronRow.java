/*
 * Form row showing text with a chevron image. A constructor flag picks a title or text layout, and
 * setContent works only after bind has looked up the views.
 */
package form;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrirex.rblibv2.rbform.R;

public class ChevronRow extends FormRow {
    private final boolean titleStyle;
    private TextView content;
    private ImageView chevron;

    public ChevronRow(boolean titleStyle) {
        this.titleStyle = titleStyle;
    }

    private void bindViews() {
        content = (TextView) findViewById(R.id.tvContent);
        chevron = (ImageView) findViewById(R.id.ivChevron);
    }

    @Override
    public View createView(LayoutInflater infl, ViewGroup container, FormContext ctx) {
        // The flag chosen at construction fixes which of the two layouts every view of this row
        // uses.
        return infl.inflate(titleStyle ? R.layout.form_row_title : R.layout.form_row_text, container, false);
    }

    @Override
    public void bind(FormContext ctx, View view, FormState state) {
        super.bind(ctx, view, null);
        bindViews();
        // The row's root view is made non-clickable after binding.
        view.setClickable(false);
    }

    public ChevronRow setContent(CharSequence text) {
        content.setText(text);
        return this;
    }
}
