package form;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** One row of a form: it inflates its view, and bind hands it the view that it then looks into. */
public abstract class FormRow {
    private View view;

    public abstract View createView(LayoutInflater infl, ViewGroup container, FormContext ctx);

    public void bind(FormContext ctx, View view, FormState state) {
        this.view = view;
    }

    /** A view of the bound row, or null before bind. */
    public View findViewById(int id) {
        return view == null ? null : view.findViewById(id);
    }
}
