/*
 * Looks up seven required child views of an inflated FrameLayout by resource id and holds them in
 * public final fields, so row code reads typed views instead of searching the tree itself. bind
 * calls requireView once per id and stops at the first id with no matching child, throwing a
 * NullPointerException whose message carries the full resource name. The binding is built only if
 * all seven are found. getRoot returns the FrameLayout that was passed to bind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.R;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;
import com.zenrirex.widget.SquareImageView;

public final class CardItemBinding2 implements ViewBinding {

    private final FrameLayout root;

    // Views
    public final CardView cardView;
    public final MaterialCardView cardViewImage;
    public final SquareImageView image;
    public final LinearLayout laySongInfo;
    public final MaterialTextView tvHeading;
    public final MaterialTextView tvSubtitle;
    public final MaterialTextView tvTitle;

    private CardItemBinding2(FrameLayout root,
                       CardView cardView,
                       MaterialCardView cardViewImage,
                       SquareImageView image,
                       LinearLayout laySongInfo,
                       MaterialTextView tvHeading,
                       MaterialTextView tvSubtitle,
                       MaterialTextView tvTitle) {
        this.root = root;
        this.cardView = cardView;
        this.cardViewImage = cardViewImage;
        this.image = image;
        this.laySongInfo = laySongInfo;
        this.tvHeading = tvHeading;
        this.tvSubtitle = tvSubtitle;
        this.tvTitle = tvTitle;
    }

    /**
     * The lookups run in field order, so if both R.id.tvHeading and R.id.tvTitle are missing, the
     * exception names tvHeading and the later lookups never run. The view passed in must itself be
     * a FrameLayout, or the final cast throws ClassCastException.
     */
    public static CardItemBinding2 bind(View view) {

        CardView cardView =
                requireView(view, R.id.cardView);

        MaterialCardView cardViewImage =
                requireView(view, R.id.cardViewImage);

        SquareImageView image =
                requireView(view, R.id.ivImage);

        LinearLayout laySongInfo =
                requireView(view, R.id.laySongInfo);

        MaterialTextView tvHeading =
                requireView(view, R.id.tvHeading);

        MaterialTextView tvSubtitle =
                requireView(view, R.id.tvSubtitle);

        MaterialTextView tvTitle =
                requireView(view, R.id.tvTitle);

        return new CardItemBinding2(
                (FrameLayout) view,
                cardView,
                cardViewImage,
                image,
                laySongInfo,
                tvHeading,
                tvSubtitle,
                tvTitle
        );
    }

    // Looks up a required child view, throwing with its resource name if it is missing
    private static <T extends View> T requireView(View root, int id) {
        // Because of erasure the cast to T below is unchecked, so a view of the wrong class passes
        // through here and fails with ClassCastException only at its assignment inside bind.
        View v = ViewBindings.findChildViewById(root, id);
        if (v == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        //noinspection unchecked
        return (T) v;
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }
}
