/*
 * Gives typed access to a cover-editing screen under a ConstraintLayout root. It holds four
 * buttons, a title card with its text input and input layout, an image card with a square image
 * and a gradient image, a button row and two text views. bind resolves thirteen child ids in a
 * fixed order and builds the binding only when each one is found; the first miss ends the search
 * and becomes an exception naming that resource. The fields are public and final, so callers read
 * views directly and the set never changes after bind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.AppResources;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.zenrirex.widget.SquareImageView;

public final class EditCoverBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MaterialButton cancelButton;

    @NonNull
    public final MaterialButton playButton;

    @NonNull
    public final MaterialButton saveButton;

    @NonNull
    public final MaterialButton shuffleButton;

    /**
     * editTitleCard is declared as a plain CardView while imageCard is a MaterialCardView. Each
     * lookup result is assigned to its declared type, so a layout view of an incompatible class
     * fails with ClassCastException inside bind.
     */
    @NonNull
    public final CardView editTitleCard;

    @NonNull
    public final MaterialCardView imageCard;

    @NonNull
    public final TextInputEditText titleInput;

    @NonNull
    public final ImageView gradientView;

    @NonNull
    public final SquareImageView imageView;

    @NonNull
    public final LinearLayout buttonLayout;

    @NonNull
    public final TextInputLayout titleLayout;

    @NonNull
    public final MaterialTextView subtitleView;

    @NonNull
    public final MaterialTextView titleView;

    /**
     * The constructor is private, so instances come only from bind, which has already checked that
     * every argument is non-null. The argument order must match both the field assignments and the
     * new call in bind.
     */
    private EditCoverBinding(@NonNull ConstraintLayout rootView,
            @NonNull MaterialButton cancelButton,
            @NonNull MaterialButton playButton, @NonNull MaterialButton saveButton,
            @NonNull MaterialButton shuffleButton, @NonNull CardView editTitleCard,
            @NonNull MaterialCardView imageCard, @NonNull TextInputEditText titleInput,
            @NonNull ImageView gradientView, @NonNull SquareImageView imageView,
            @NonNull LinearLayout buttonLayout, @NonNull TextInputLayout titleLayout,
            @NonNull MaterialTextView subtitleView, @NonNull MaterialTextView titleView) {
        this.rootView = rootView;
        this.cancelButton = cancelButton;
        this.playButton = playButton;
        this.saveButton = saveButton;
        this.shuffleButton = shuffleButton;
        this.editTitleCard = editTitleCard;
        this.imageCard = imageCard;
        this.titleInput = titleInput;
        this.gradientView = gradientView;
        this.imageView = imageView;
        this.buttonLayout = buttonLayout;
        this.titleLayout = titleLayout;
        this.subtitleView = subtitleView;
        this.titleView = titleView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EditCoverBinding bind(@NonNull View rootView) {
        int id;
        // Each step sets id before its lookup so the failure path can report it. For example, if
        // cardImage is absent, the four button lookups and cardEditTitle have succeeded, id is
        // AppResources.Id.cardImage, and the remaining seven lookups are skipped.
        missingId: {
            id = AppResources.Id.btnCancel;
            MaterialButton cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }

            id = AppResources.Id.btnPlay;
            MaterialButton playButton = ViewBindings.findChildViewById(rootView, id);
            if (playButton == null) {
                break missingId;
            }

            id = AppResources.Id.btnSave;
            MaterialButton saveButton = ViewBindings.findChildViewById(rootView, id);
            if (saveButton == null) {
                break missingId;
            }

            id = AppResources.Id.btnShuffle;
            MaterialButton shuffleButton = ViewBindings.findChildViewById(rootView, id);
            if (shuffleButton == null) {
                break missingId;
            }

            id = AppResources.Id.cardEditTitle;
            CardView editTitleCard = ViewBindings.findChildViewById(rootView, id);
            if (editTitleCard == null) {
                break missingId;
            }

            id = AppResources.Id.cardImage;
            MaterialCardView imageCard = ViewBindings.findChildViewById(rootView, id);
            if (imageCard == null) {
                break missingId;
            }

            // titleInput and titleLayout are each resolved from rootView by their own id (etTitle
            // and tiTitle) rather than one through the other, so both ids must be present under
            // the root.
            id = AppResources.Id.etTitle;
            TextInputEditText titleInput = ViewBindings.findChildViewById(rootView, id);
            if (titleInput == null) {
                break missingId;
            }

            id = AppResources.Id.ivGradient;
            ImageView gradientView = ViewBindings.findChildViewById(rootView, id);
            if (gradientView == null) {
                break missingId;
            }

            id = AppResources.Id.ivImage;
            SquareImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = AppResources.Id.layoutButtons;
            LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
            if (buttonLayout == null) {
                break missingId;
            }

            id = AppResources.Id.tiTitle;
            TextInputLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
            if (titleLayout == null) {
                break missingId;
            }

            id = AppResources.Id.tvSubtitle;
            MaterialTextView subtitleView = ViewBindings.findChildViewById(rootView, id);
            if (subtitleView == null) {
                break missingId;
            }

            id = AppResources.Id.tvTitle;
            MaterialTextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            // This is reached only when all thirteen lookups returned views. The cast of rootView
            // to ConstraintLayout throws ClassCastException when the layout root has another type.
            return new EditCoverBinding((ConstraintLayout) rootView, cancelButton, playButton,
                    saveButton, shuffleButton, editTitleCard, imageCard, titleInput, gradientView,
                    imageView, buttonLayout, titleLayout, subtitleView, titleView);
        }
        // The labeled break is the only way to get here, since the block otherwise returns.
        // getResourceName turns the numeric id into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
