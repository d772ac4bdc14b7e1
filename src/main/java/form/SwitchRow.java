/*
 * Form row with a lockable switch and a description text view. Both are looked up on bind, so
 * setSwitchText works only after bind.
 */
package form;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrirex.rblibv2.rbform.R;
import com.zenrirex.widget.LockableSwitch;

public class SwitchRow extends FormRow {
    LockableSwitch lockableSwitch;
    TextView description;

    @Override
    public View createView(LayoutInflater infl, ViewGroup container, FormContext ctx) {
        return infl.inflate(R.layout.form_row_switch, container, false);
    }

    private void bindViews() {
        lockableSwitch = (LockableSwitch) findViewById(R.id.switch1);
        description = (TextView) findViewById(R.id.tvDescription);
    }

    @Override
    public void bind(FormContext ctx, View view, FormState state) {
        // As in the other rows, the state passed to the parent bind is null rather than the given
        // state.
        super.bind(ctx, view, null);
        bindViews();
    }

    public SwitchRow setSwitchText(String text) {
        lockableSwitch.setText(text);
        return this;
    }
}
