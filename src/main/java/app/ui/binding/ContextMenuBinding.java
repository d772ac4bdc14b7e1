/*
 * Binds the context menu bottom sheet layout. inflate inflates it and passes the root to bind,
 * which resolves eight child views by id and returns a binding only when all of them are found.
 * The fields are final and set once in the private constructor, so a binding never changes which
 * views it points to. A missing child makes bind throw instead of returning a partial binding, so
 * code using the fields need not null-check them.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.AppResources;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.divider.MaterialDivider;

// ViewBinding for bottom_sheet_dialog_context_menu.xml.
public final class ContextMenuBinding implements ViewBinding {
    /**
     * Root of the layout, kept private and exposed through getRoot; it is typed as LinearLayout
     * because bind casts the passed view to that type.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageButton btnClose;

    @NonNull
    public final MaterialCardView cardAlbumArt;

    @NonNull
    public final MaterialDivider divider;

    @NonNull
    public final ImageView ivImage;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final ConstraintLayout topArea;

    @NonNull
    public final TextView tvSubtitle;

    @NonNull
    public final TextView tvTitle;

    private ContextMenuBinding(
        @NonNull LinearLayout rootView,
        @NonNull ImageButton btnClose,
        @NonNull MaterialCardView cardAlbumArt,
        @NonNull MaterialDivider divider,
        @NonNull ImageView ivImage,
        @NonNull RecyclerView recyclerView,
        @NonNull ConstraintLayout topArea,
        @NonNull TextView tvSubtitle,
        @NonNull TextView tvTitle
    ) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.cardAlbumArt = cardAlbumArt;
        this.divider = divider;
        this.ivImage = ivImage;
        this.recyclerView = recyclerView;
        this.topArea = topArea;
        this.tvSubtitle = tvSubtitle;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContextMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater gets parent only to build layout params; attachToRoot stays false so the
        // call returns the inflated root, not parent.
        View root = inflater.inflate(AppResources.Layout.bottom_sheet_dialog_context_menu, parent, false);
        // When this is true, parent must be non-null because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContextMenuBinding bind(@NonNull View rootView) {
        
        // Declared outside the labeled block so that after a break it still holds the id of the
        // lookup that failed.
        int id;
        
        missing: {
        id = AppResources.Id.btnClose;
        // ViewBindings.findChildViewById searches the children of rootView, so a view with this id
        // is found at any depth below the root.
        ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
        if (btnClose == null) {
            break missing;
        }
        
        id = AppResources.Id.cardAlbumArt;
        MaterialCardView cardAlbumArt = ViewBindings.findChildViewById(rootView, id);
        if (cardAlbumArt == null) {
            break missing;
        }
        
        id = AppResources.Id.divider;
        MaterialDivider divider = ViewBindings.findChildViewById(rootView, id);
        if (divider == null) {
            break missing;
        }
        
        id = AppResources.Id.ivImage;
        ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
        if (ivImage == null) {
            break missing;
        }
        
        id = AppResources.Id.recyclerView;
        RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
        if (recyclerView == null) {
            break missing;
        }
        
        id = AppResources.Id.topArea;
        ConstraintLayout topArea = ViewBindings.findChildViewById(rootView, id);
        if (topArea == null) {
            break missing;
        }
        
        id = AppResources.Id.tvSubtitle;
        TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
        if (tvSubtitle == null) {
            break missing;
        }
        
        id = AppResources.Id.tvTitle;
        TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
        if (tvTitle == null) {
            break missing;
        }
        
        // Reached only when all eight lookups found a view; the cast throws ClassCastException if
        // rootView is not a LinearLayout.
        return new ContextMenuBinding((LinearLayout) rootView, btnClose, cardAlbumArt, divider,
            ivImage, recyclerView, topArea, tvSubtitle, tvTitle);
        }
        // getResourceName turns the failed int id into its package-qualified resource name, so the
        // message names the missing view rather than a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
