/*
 * Binds one song row: an inflated LinearLayout root and nineteen required child views covering
 * action buttons, artwork, download status, spacing and seven text fields. bind resolves every id
 * through view in the order the fields are declared and casts each result to its concrete widget
 * class. It then passes all nineteen views, plus the root, to the constructor in that same order.
 * A missing id ends binding with a NullPointerException naming that resource, so no partly filled
 * binding ever exists. getRoot returns the view that bind received.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.R;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.divider.MaterialDivider;
import com.google.android.material.textview.MaterialTextView;
import com.zenrirex.widget.AspectRatioImageView;
import com.zenrirex.widget.RxAwareView;

/**
 * View binding for song row items.
 */
public final class SongRowBinding implements ViewBinding {

    /**
     * Kept private and exposed only through getRoot, which returns the LinearLayout type so
     * callers need no cast.
     */
    private final LinearLayout root;

    /**
     * Each view field is public and final. It is assigned once in the constructor and read
     * directly by row code, so a changed layout needs a new binding rather than reassignment.
     */
    public final android.widget.ImageButton deleteButton;
    public final android.widget.ImageButton moreButton;
    public final com.google.android.material.card.MaterialCardView imageCard;
    public final com.google.android.material.divider.MaterialDivider bottomDivider;
    public final android.widget.ImageView dragHandle;
    /**
     * downloadStatusFrame is a RelativeLayout and downloadedIcon a separate ImageView. Both are
     * bound independently, so neither is reached through the other.
     */
    public final android.widget.RelativeLayout downloadStatusFrame;
    public final android.widget.ImageView downloadedIcon;
    /**
     * image is the AspectRatioImageView found by R.id.ivImage, separate from the MaterialCardView
     * found by R.id.cardViewImage. Both lookups are required.
     */
    public final AspectRatioImageView image;
    public final LinearLayout songInfo;
    /**
     * bind requires a child with R.id.rxAwareView whose class is RxAwareView or a subclass of it.
     */
    public final RxAwareView rxAwareView;
    /**
     * The two Space views are looked up like any other child, so the layout must keep both
     * R.id.spaceBottom and R.id.spaceTop even though they carry no content.
     */
    public final android.widget.Space spaceBottom;
    public final android.widget.Space spaceTop;
    public final com.google.android.material.textview.MaterialTextView albumIndexText;
    public final com.google.android.material.textview.MaterialTextView dateText;
    public final com.google.android.material.textview.MaterialTextView descriptionText;
    public final com.google.android.material.textview.MaterialTextView lengthText;
    public final com.google.android.material.textview.MaterialTextView subtitleText;
    public final com.google.android.material.textview.MaterialTextView timeLeftText;
    public final com.google.android.material.textview.MaterialTextView titleText;

    /**
     * Parameter order mirrors the field declarations, and the call at the end of bind passes
     * arguments in that same order. Many parameters share a type, so swapping two MaterialTextView
     * arguments would compile yet bind the wrong views.
     */
    private SongRowBinding(LinearLayout root,
                      ImageButton deleteButton,
                      ImageButton moreButton,
                      MaterialCardView imageCard,
                      MaterialDivider bottomDivider,
                      ImageView dragHandle,
                      RelativeLayout downloadStatusFrame,
                      ImageView downloadedIcon,
                      AspectRatioImageView image,
                      LinearLayout songInfo,
                      RxAwareView rxAwareView,
                      Space spaceBottom,
                      Space spaceTop,
                      MaterialTextView albumIndexText,
                      MaterialTextView dateText,
                      MaterialTextView descriptionText,
                      MaterialTextView lengthText,
                      MaterialTextView subtitleText,
                      MaterialTextView timeLeftText,
                      MaterialTextView titleText) {

        this.root = root;
        this.deleteButton = deleteButton;
        this.moreButton = moreButton;
        this.imageCard = imageCard;
        this.bottomDivider = bottomDivider;
        this.dragHandle = dragHandle;
        this.downloadStatusFrame = downloadStatusFrame;
        this.downloadedIcon = downloadedIcon;
        this.image = image;
        this.songInfo = songInfo;
        this.rxAwareView = rxAwareView;
        this.spaceBottom = spaceBottom;
        this.spaceTop = spaceTop;
        this.albumIndexText = albumIndexText;
        this.dateText = dateText;
        this.descriptionText = descriptionText;
        this.lengthText = lengthText;
        this.subtitleText = subtitleText;
        this.timeLeftText = timeLeftText;
        this.titleText = titleText;
    }

    /** Bind from existing view. */
    public static SongRowBinding bind(View root) {
        // Casts are explicit because view returns a plain View. A child of the wrong class, such
        // as a plain ImageView under R.id.btnDelete, throws ClassCastException here rather than
        // later when the field is used.
        android.widget.ImageButton deleteButton =
                (android.widget.ImageButton) view(root, R.id.btnDelete);

        android.widget.ImageButton moreButton =
                (android.widget.ImageButton) view(root, R.id.btnMore);

        com.google.android.material.card.MaterialCardView imageCard =
                (com.google.android.material.card.MaterialCardView)
                        view(root, R.id.cardViewImage);

        com.google.android.material.divider.MaterialDivider bottomDivider =
                (com.google.android.material.divider.MaterialDivider)
                        view(root, R.id.dividerBottom);

        android.widget.ImageView dragHandle =
                (android.widget.ImageView) view(root, R.id.dragHandle);

        android.widget.RelativeLayout downloadStatusFrame =
                (android.widget.RelativeLayout)
                        view(root, R.id.frameDownloadStatus);

        android.widget.ImageView downloadedIcon =
                (android.widget.ImageView)
                        view(root, R.id.ivDownloaded);

        com.zenrirex.widget.AspectRatioImageView image =
                (com.zenrirex.widget.AspectRatioImageView)
                        view(root, R.id.ivImage);

        android.widget.LinearLayout songInfo =
                (android.widget.LinearLayout)
                        view(root, R.id.laySongInfo);

        com.zenrirex.widget.RxAwareView rxAwareView =
                (com.zenrirex.widget.RxAwareView)
                        view(root, R.id.rxAwareView);

        android.widget.Space spaceBottom =
                (android.widget.Space)
                        view(root, R.id.spaceBottom);

        android.widget.Space spaceTop =
                (android.widget.Space)
                        view(root, R.id.spaceTop);

        com.google.android.material.textview.MaterialTextView albumIndexText =
                (com.google.android.material.textview.MaterialTextView)
                        view(root, R.id.tvAlbumIndex);

        com.google.android.material.textview.MaterialTextView dateText =
                (com.google.android.material.textview.MaterialTextView)
                        view(root, R.id.tvDate);

        com.google.android.material.textview.MaterialTextView descriptionText =
                (com.google.android.material.textview.MaterialTextView)
                        view(root, R.id.tvDescription);

        com.google.android.material.textview.MaterialTextView lengthText =
                (com.google.android.material.textview.MaterialTextView)
                        view(root, R.id.tvLength);

        com.google.android.material.textview.MaterialTextView subtitleText =
                (com.google.android.material.textview.MaterialTextView)
                        view(root, R.id.tvSubtitle);

        com.google.android.material.textview.MaterialTextView timeLeftText =
                (com.google.android.material.textview.MaterialTextView)
                        view(root, R.id.tvTimeLeft);

        com.google.android.material.textview.MaterialTextView titleText =
                (com.google.android.material.textview.MaterialTextView)
                        view(root, R.id.tvTitle);

        // The root must itself be a LinearLayout. A different root type throws ClassCastException
        // after all nineteen lookups have already run.
        return new SongRowBinding(
                (LinearLayout) root,
                deleteButton,
                moreButton,
                imageCard,
                bottomDivider,
                dragHandle,
                downloadStatusFrame,
                downloadedIcon,
                image,
                songInfo,
                rxAwareView,
                spaceBottom,
                spaceTop,
                albumIndexText,
                dateText,
                descriptionText,
                lengthText,
                subtitleText,
                timeLeftText,
                titleText
        );
    }

    // Looks up a required child view, throwing with its resource name if it is missing
    private static View view(View root, int id) {
        // findChildViewById reports absence only through null, so the check below is what turns a
        // missing child into the exception that bind relies on.
        View v = ViewBindings.findChildViewById(root, id);
        if (v == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        return v;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
