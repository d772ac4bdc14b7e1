/*
 * Collects the nine child views of the episodes summary under a LinearLayout root: the see-all
 * button, a card, a Barrier, and three label and value pairs of text views for categories, creator
 * and episodes. bind resolves each id in turn through view. The first id without a matching child
 * ends binding with a NullPointerException that carries its resource name. Every field is final
 * after construction, so the binding keeps the view references it found at bind time.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

/**
 * View binding for the episodes summary with its "see all episodes" button.
 * Bind this with the inflated view: SeeAllEpisodesBinding.bind(inflatedView)
 */
public final class SeeAllEpisodesBinding implements ViewBinding {

    private final LinearLayout root;

    public final MaterialButton seeAllButton;
    public final CardView cardView;
    /**
     * A Barrier is a ConstraintLayout helper, yet it is looked up like the other views, so the
     * layout must still declare R.id.gridDivider beneath this root.
     */
    public final Barrier gridDivider;
    public final MaterialTextView categoriesText;
    public final MaterialTextView categoriesLabel;
    public final MaterialTextView creatorText;
    public final MaterialTextView creatorLabel;
    public final MaterialTextView episodesText;
    public final MaterialTextView episodesLabel;

    private SeeAllEpisodesBinding(LinearLayout root,
                                   MaterialButton seeAllButton,
                                   CardView cardView,
                                   Barrier gridDivider,
                                   MaterialTextView categoriesText,
                                   MaterialTextView categoriesLabel,
                                   MaterialTextView creatorText,
                                   MaterialTextView creatorLabel,
                                   MaterialTextView episodesText,
                                   MaterialTextView episodesLabel) {
        this.root = root;
        this.seeAllButton = seeAllButton;
        this.cardView = cardView;
        this.gridDivider = gridDivider;
        this.categoriesText = categoriesText;
        this.categoriesLabel = categoriesLabel;
        this.creatorText = creatorText;
        this.creatorLabel = creatorLabel;
        this.episodesText = episodesText;
        this.episodesLabel = episodesLabel;
    }

    /** Binds to an inflated root view. */
    public static SeeAllEpisodesBinding bind(View root) {
        MaterialButton seeAllButton = view(root, R.id.btnSeeAllEpisodes);
        CardView cardView = view(root, R.id.cardView);
        Barrier gridDivider = view(root, R.id.gridDivider);
        MaterialTextView categoriesText = view(root, R.id.tvCategories);
        MaterialTextView categoriesLabel = view(root, R.id.tvCategoriesLabel);
        MaterialTextView creatorText = view(root, R.id.tvCreator);
        MaterialTextView creatorLabel = view(root, R.id.tvCreatorLabel);
        MaterialTextView episodesText = view(root, R.id.tvEpisodes);
        MaterialTextView episodesLabel = view(root, R.id.tvEpisodesLabel);
        return new SeeAllEpisodesBinding((LinearLayout) root, seeAllButton, cardView, gridDivider,
                categoriesText, categoriesLabel, creatorText, creatorLabel, episodesText, episodesLabel);
    }

    /**
     * T comes from the assignment target in bind. The unchecked cast defers any type mismatch to
     * that assignment, where it appears as ClassCastException.
     */
    private static <T extends View> T view(View root, int id) {
        View v = ViewBindings.findChildViewById(root, id);
        if (v == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        //noinspection unchecked
        return (T) v;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
