/*
 * Form row showing a single button whose layout is chosen by an integer style. The button view is
 * looked up on bind, so setLabel needs bind to have run first.
 */
package form;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zenrirex.rblibv2.rbform.R;

public class ButtonRow extends FormRow {
    private Button button;
    private final int style;

    public ButtonRow() {
        // Style 0 selects the default button layout.
        this(0);
    }

    public ButtonRow(int style) {
        this.style = style;
    }

    private void bindViews() {
        button = (Button) findViewById(R.id.btn1);
    }

    @Override
    public View createView(LayoutInflater infl, ViewGroup container, FormContext ctx) {
        return infl.inflate(layoutFor(ctx), container, false);
    }

    @Override
    public void bind(FormContext ctx, View view, FormState state) {
        super.bind(ctx, view, null);
        bindViews();
    }

    protected int layoutFor(FormContext ctx) {
        // Style 1 is borderless and 2 is outlined; every other value, including 0, uses the plain
        // button layout.
        switch (style) {
            case 1:
                return R.layout.form_button_borderless;
            case 2:
                return R.layout.form_button_outlined;
            default:
                return R.layout.form_button;
        }
    }

    public ButtonRow setLabel(String label) {
        button.setText(label);
        return this;
    }
}
