/*
 * Binds one list entry as a row that shows a title, a subtitle or podcast details, either a
 * thumbnail or a rank number, a download state and, in selection mode, a delete button and drag
 * handle. TileItem carries per-row settings set through chainable setters, and TileViewHolder
 * reads them through static accessors when bind runs. The holder remembers the last item,
 * position, download status and selection styling so it only touches views that changed, and for
 * TfsTile models it subscribes to tile and download-status streams whose events swap the model or
 * status and bind again. buildRequest returns the thumbnail request bind would load, or null.
 */
package app.contentitems;

import app.media.controller.MediaUtils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.res.AppResources;
import app.tfs.model.TfsPhoto;
import app.tfs.model.TfsTile;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import app.ui.binding.ProgressIndicatorBinding;
import app.ui.binding.SongRowBinding;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.tfs.menu.AppUtil;
import app.tfs.menu.NetworkMonitor;

import app.util.StringUtil;



import events.LibraryEvents;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import app.tfs.download.SortableAdapter;
import holder.ItemViewHolder;

public class TileItem extends ContentItem
{
    /**
     * Not final: updateTile replaces it through setModel when a tile with a changed download
     * status arrives.
     */
    private ListItem model;
    private boolean selectable;
    private boolean highlighted;
    /**
     * Used for podcasts only: true shows release date, HTML description, length, time left and
     * divider; false shows the subtitle instead.
     */
    private boolean lastSelectionMode;

    /**
     * -1 means unranked. Any value above zero hides the thumbnail, shows the number as "3." for 3,
     * makes buildRequest return null and, for "content" models, builds the subtitle from artist
     * names and length.
     */
    public int rank = -1;
    /**
     * Both flags are worked out once from the model's content type in the constructor and are
     * false for models that are not TfsTile; setModel does not recompute them.
     */
    private final boolean isPodcast;
    private final boolean isVideo;
    /**
     * Fired by the delete button, with the model and index.
     */
    private TileClickListener clickListener;
    /**
     * Row taps go to onContentClick; long presses and the more button both go to
     * onContentLongClick.
     */
    private final ListItem.ContentActionListener menuListener;
    /**
     * -1 leaves the row width alone; any other value is passed to AppUtil.setViewWidth when a
     * holder binds an item with a new identifier.
     */
    private int position = -1;
    /**
     * Passed to both listeners and part of equals and hashCode.
     */
    public int index;

    /**
     * Receives delete-button taps for a row, with its model and index.
     */
    public interface TileClickListener {
        void onItemClick(ListItem item, int index);
    }

    public static class TileViewHolder extends ItemViewHolder
        implements SortableAdapter.ItemViewProvider
    {
        /**
         * Selection styling last applied; it starts false, so a first bind in normal mode keeps
         * the layout's own background, text colours and buttons.
         */
        private boolean wasSelected;
        private final SongRowBinding binding;
        /** The colours of the song's words as the layout gives them; on edit mode's black they are white. */
        private final ColorStateList[] layoutTextColors;
        /** The row's padding as the layout gives it: left, top, right, bottom. */
        private final int[] layoutPadding;
        /**
         * Download status last shown, or null; comparing against it skips repeated indicator
         * changes and filters incoming tile updates.
         */
        private String downloadStatus;

        /**
         * Inflated into downloadStatusFrame the first time a "requested" status is shown, then
         * reused; it is null until then, so each use checks it.
         */
        private ProgressIndicatorBinding downloadingView;
        /**
         * The bound item, null before the first bind; the click handlers read it when fired, so
         * they follow every rebind.
         */
        private TileItem item;
        /**
         * Index from the last bind, reused when an update stream triggers a rebind.
         */
        private int boundPosition;

        public TileViewHolder(View itemView, FlexibleAdapter adapter, boolean offset, TileItem item)
        {
            super(itemView, adapter, offset);

            this.binding = SongRowBinding.bind(itemView);
            // Padding and text colours are captured before any bind changes them, so unhighlighted
            // rows and normal mode can restore them.
            this.layoutPadding = new int[] { itemView.getPaddingLeft(), itemView.getPaddingTop(),
                    itemView.getPaddingRight(), itemView.getPaddingBottom() };
            // Each child of songInfo must be a TextView, or the casts here and in setTextOnBlack
            // throw.
            this.layoutTextColors = new ColorStateList[this.binding.songInfo.getChildCount()];
            for (int i = 0; i < this.layoutTextColors.length; i++) {
                this.layoutTextColors[i] = ((TextView) this.binding.songInfo.getChildAt(i)).getTextColors();
            }

            // Set up menu action buttons
            this.binding.getRoot().setOnClickListener((View v) -> {
                // Listeners are attached once per holder and look up this.item when fired, so
                // nothing needs resetting on rebind; a tap before the first bind does nothing.
                if (this.item != null && TileItem.getMenuListener(this.item) != null)
                    TileItem.getMenuListener(this.item).onContentClick(TileItem.getModel(this.item), this.item.index);
            });
            this.binding.getRoot().setOnLongClickListener((View v) -> {
                return onMenuLongClick(v);
            });
            this.binding.moreButton.setOnClickListener((View v) -> {
                onMenuClick(v);
            });
            this.binding.deleteButton.setOnClickListener((View v) -> {
                onItemClick(v);
            });
        }

        private void setTextOnBlack(boolean onBlack) {
            for (int i = 0; i < this.layoutTextColors.length; i++) {
                ((TextView) this.binding.songInfo.getChildAt(i)).setTextColor(onBlack ? ColorStateList.valueOf(Color.WHITE) : this.layoutTextColors[i]);
            }
        }

        private boolean onMenuLongClick(View v) {
            if (this.item != null && TileItem.getMenuListener(this.item) != null)
                TileItem.getMenuListener(this.item).onContentLongClick(TileItem.getModel(this.item), this.item.index);
            // Returning true consumes the long press, so the row's click listener does not also
            // fire.
            return true;
        }

        private void onMenuClick(View v) {
            // The more button reports through onContentLongClick, the same callback as a long
            // press on the row.
            if (this.item != null && TileItem.getMenuListener(this.item) != null)
                TileItem.getMenuListener(this.item).onContentLongClick(TileItem.getModel(this.item), this.item.index);
        }

        private void onItemClick(View v) {
            if (this.item != null && TileItem.getClickListener(this.item) != null)
                TileItem.getClickListener(this.item).onItemClick(TileItem.getModel(this.item), this.item.index);
        }

        private void setViewVisibility(@Nullable View view, int visibility) {
            // Skips null views and avoids calling setVisibility when the view already has the
            // requested state.
            if (view != null && view.getVisibility() != visibility)
                view.setVisibility(visibility);
        }

        private void updateTile(TfsTile tile) {
            // Only a TfsTile row whose incoming download_status differs from the one last shown is
            // rebound; updates with the same status are dropped. If the new tile keeps the
            // identifier, bind sees no item change and keeps the current subscriptions.
            if (this.item != null && TileItem.getModel(this.item) instanceof TfsTile &&
                    !StringUtil.safeEquals(tile.download_status, this.downloadStatus)) {
                TileItem.setModel(this.item, tile);
                this.bind(this.boundPosition, this.item);
            }
        }

        private void updateDownloadStatus(String status) {
            if (this.item != null && TileItem.getModel(this.item) instanceof TfsTile) {
                TfsTile tile = (TfsTile)TileItem.getModel(this.item);
                // A "complete" status is final and later status events are ignored; otherwise the
                // status is written into the tile object itself, so anything else holding that
                // tile sees it too.
                if (!"complete".equals(tile.download_status)) {
                    tile.download_status = status;
                    this.bind(this.boundPosition, this.item);
                }
            }
        }

        @Nullable
        @Override
        public View getItemView()
        {
            return this.binding == null ? null : this.binding.image;
        }

        public void bind(int index, TileItem item)
        {
            // A newly bound item needs its subscriptions and layout set up again
            boolean itemChanged = !(this.item != null && StringUtil.safeEquals(
                    TileItem.getModel(this.item).getIdentifier(), TileItem.getModel(item).getIdentifier()));

            this.item = item;
            this.boundPosition = index;

            this.binding.titleText.setText(TileItem.getModel(item).getTitle());
            // Podcasts start with the date line and others with the subtitle; the branches below
            // may hide either again depending on their text.
            if (TileItem.isPodcast(item)) {
                this.binding.subtitleText.setVisibility(View.GONE);
                this.binding.dateText.setVisibility(View.VISIBLE);
            } else {
                this.binding.subtitleText.setVisibility(View.VISIBLE);
                this.binding.dateText.setVisibility(View.GONE);
            }

            // Placeholder images depend on the content type
            int defaultImage = TileItem.isVideo(item) ?
                    AppResources.Drawable.placeholder_rectangle_sm :
                    AppResources.Drawable.placeholder_square_sm;
            int loadingImage = TileItem.isVideo(item) ?
                    AppResources.Drawable.placeholder_square_sm :
                    AppResources.Drawable.music_card;

            if (TileItem.isPodcast(item)) {
                TfsTile tile = (TfsTile)TileItem.getModel(item);

                // A podcast in selection mode shows the long form; the else branch returns it to
                // the short subtitle form.
                if (TileItem.getLastSelectionMode(item)) {
                    // Show the release date
                    String desc = tile.getDescription();
                    Date d = tile.getParsedReleaseDate();
                    // Formats with the default locale as abbreviated month, two-digit day and
                    // four-digit year; a missing date hides the line.
                    String date = d == null ? null : new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(d);

                    this.binding.dateText.setText(date);
                    setViewVisibility(this.binding.dateText, TextUtils.isEmpty(date) ? View.GONE : View.VISIBLE);

                    // Set the description as HTML
                    AppUtil.INSTANCE.setHtmlText(this.binding.descriptionText, desc, false);
                    setViewVisibility(this.binding.descriptionText, TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);

                    Context ctx = this.binding.getRoot().getContext();
                    // Length and time left use the long text forms, and each line hides when its
                    // text is empty.
                    String len = tile.getLengthAsLongText(ctx);
                    this.binding.lengthText.setText(len);
                    setViewVisibility(this.binding.lengthText, TextUtils.isEmpty(len) ? View.GONE : View.VISIBLE);

                    String left = tile.getTimeLeftAsLongText(ctx);
                    this.binding.timeLeftText.setText(left);
                    setViewVisibility(this.binding.timeLeftText, TextUtils.isEmpty(left) ? View.GONE : View.VISIBLE);

                    // Show the divider
                    setViewVisibility(this.binding.bottomDivider, View.VISIBLE);

                } else {
                    String subtitle = TileItem.getModel(item).getSubtitle();
                    this.binding.subtitleText.setText(subtitle);
                    setViewVisibility(this.binding.subtitleText, TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);

                    // Hides the long-form views, which a recycled holder may still show from a
                    // podcast in selection mode.
                    setViewVisibility(this.binding.dateText, View.GONE);
                    setViewVisibility(this.binding.descriptionText, View.GONE);
                    setViewVisibility(this.binding.lengthText, View.GONE);
                    setViewVisibility(this.binding.timeLeftText, View.GONE);
                    setViewVisibility(this.binding.bottomDivider, View.GONE);
                }

            } else {
                // Non-podcast rows never use the long-form views, so they are hidden in case a
                // recycled holder still shows them.
                setViewVisibility(this.binding.dateText, View.GONE);
                setViewVisibility(this.binding.descriptionText, View.GONE);
                setViewVisibility(this.binding.lengthText, View.GONE);
                setViewVisibility(this.binding.timeLeftText, View.GONE);
                setViewVisibility(this.binding.bottomDivider, View.GONE);

                String subtitle;
                // Ranked "content" rows use artist names plus the length in seconds joined by a
                // bullet, e.g. names "A" and length 245 give "A • " followed by formatDuration's
                // output; the model must be a TfsTile here.
                if (item.rank > 0 && "content".equals(TileItem.getModel(item).getType())) {
                    // Ranked content shows the artist names and length instead of the subtitle
                    TfsTile tile = (TfsTile)TileItem.getModel(item);
                    subtitle = tile.getArtistNames();
                    // Without a length the names stand alone; null names fall back to getSubtitle
                    // below, but an empty string is kept and the line hides.
                    if (!TextUtils.isEmpty(subtitle) && (tile.length != null)) {
                        subtitle += " \u2022 " + (MediaUtils.formatDuration(
                            tile.length, TimeUnit.SECONDS, false));
                    }
                } else {
                    subtitle = null;
                }
                if (subtitle == null)
                    subtitle = TileItem.getModel(item).getSubtitle();

                this.binding.subtitleText.setText(subtitle);
                setViewVisibility(this.binding.subtitleText, TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
            }

            // Ranked rows hide the image card entirely and load no image, matching buildRequest's
            // early null.
            if (item.rank > 0) {
                setViewVisibility(this.binding.imageCard, View.GONE);
                setViewVisibility(this.binding.albumIndexText, View.VISIBLE);
                this.binding.albumIndexText.setText(String.valueOf(item.rank) + ".");

            } else {
                setViewVisibility(this.binding.imageCard, View.VISIBLE);
                setViewVisibility(this.binding.albumIndexText, View.GONE);

                TfsPhoto photo = TileItem.getModel(item).getImage();
                // The local file wins only when it exists and either the photo has nothing else or
                // the network is down; otherwise the small URL is used if present.
                if (photo != null && photo.getFile() != null &&
                        (photo.isOnlyFile()
                        || !NetworkMonitor.Companion.isConnected())) {
                    // Load the local file into this thumbnail
                    RequestBuilder<Drawable> rem = Glide.with(this.binding.image).load(photo.getFile())
                            .placeholder(defaultImage).fallback(loadingImage);
                    rem.into(this.binding.image);

                } else if ((photo != null) && !TextUtils.isEmpty(photo.getSmall())) {
                    // Load the external URL into this thumbnail
                    RequestBuilder<Drawable> rem = Glide.with(this.binding.image)
                            .load(AppUtil.toGlideUrl(photo.getSmall()))
                            .placeholder(defaultImage)
                            .fallback(loadingImage);
                    rem.into(this.binding.image);

                } else {
                    // Clearing cancels a pending Glide load for this recycled view before the
                    // fallback drawable is set.
                    Glide.with(this.binding.image).clear(this.binding.image);
                    this.binding.image.setImageResource(loadingImage);
                }
            }

            // Download status...
            String oldStatus = this.downloadStatus;
            this.downloadStatus = TileItem.getModel(item).getDownloadStatus();

            // (download status is not relevant for selection items)
            if (TileItem.isSelectable(item) || TileItem.getModel(item).getType().equals("artist"))
                this.downloadStatus = null;
            // Indicator views change only when the status differs from the one last applied, so
            // rebinds with the same status leave them as they are.
            if (!StringUtil.equalsWithNullDefault(this.downloadStatus, oldStatus, true)) {
                if (this.downloadStatus == null) {
                    setViewVisibility(this.binding.downloadedIcon, View.GONE);
                    if (this.downloadingView != null)
                        setViewVisibility(this.downloadingView.indicator, View.GONE);
                } else if (this.downloadStatus.equals("requested")) {
                    // INVISIBLE, not GONE, keeps the icon's space in the layout while the progress
                    // indicator shows.
                    setViewVisibility(this.binding.downloadedIcon, View.INVISIBLE);
                    if (this.downloadingView == null) {
                        this.downloadingView = ProgressIndicatorBinding.inflate(
                            LayoutInflater.from(this.binding.downloadStatusFrame.getContext()),
                            this.binding.downloadStatusFrame, true);
                    }
                    setViewVisibility(this.downloadingView.indicator, View.VISIBLE);
                } else {
                    setViewVisibility(this.binding.downloadedIcon, View.VISIBLE);
                    if (this.downloadingView != null)
                        setViewVisibility(this.downloadingView.indicator, View.GONE);
                    // Any status other than null and "requested" shows the icon: the error icon
                    // for "error", the downloaded icon for every other value.
                    this.binding.downloadedIcon.setImageResource(this.downloadStatus.equals("error") ?
                            AppResources.Drawable.round_error_outline_24 :
                            AppResources.Drawable.downloaded);
                }
            }

            // Show or hide the menu, based on the selection state
            if (TileItem.isSelectable(item) != this.wasSelected) {
                if (TileItem.isSelectable(item)) {
                    // Selection mode gets a black background, white text, and the delete button
                    // and drag handle instead of the more button.
                    this.binding.getRoot().setBackgroundColor(ContextCompat.getColor(
                            this.binding.getRoot().getContext(),
                            AppResources.Color2.bgBlack));
                    setTextOnBlack(true);

                    setViewVisibility(this.binding.moreButton, View.GONE);
                    setViewVisibility(this.binding.deleteButton, View.VISIBLE);
                    setViewVisibility(this.binding.dragHandle, View.VISIBLE);

                    // Enable dragging with the handle
                    setDragHandleView(this.binding.dragHandle);

                } else {
                    // Colour 0 is fully transparent; text colours return to the values captured in
                    // the constructor.
                    this.binding.getRoot().setBackgroundColor(0);
                    setTextOnBlack(false);
                    setViewVisibility(this.binding.moreButton, View.VISIBLE);
                    setViewVisibility(this.binding.deleteButton, View.GONE);
                    setViewVisibility(this.binding.dragHandle, View.GONE);
                }

                this.wasSelected = TileItem.isSelectable(item);
            }

            // Resubscribe to tile and download status updates and set up the layout for the new item
            if (itemChanged) {
                // Drops the previous item's subscriptions so its updates cannot rebind this holder
                // with the wrong item.
                this.binding.rxAwareView.disposeAll();

                if (this.item != null && TileItem.getModel(this.item) instanceof TfsTile) {
                    // Computed from the status after the selection and artist override, so those
                    // rows pass false.
                    final boolean isDownloading = (this.downloadStatus != null) &&
                        (this.downloadStatus.equals("requested") || this.downloadStatus.equals("error"));
                    this.binding.rxAwareView.subscribe(
                            LibraryEvents.INSTANCE.tileUpdates(this.binding.rxAwareView.getContext(),
                                    (TfsTile)TileItem.getModel(item), isDownloading
                            ),
                            value -> updateTile((TfsTile) value)
                    );
                    this.binding.rxAwareView.subscribe(
                            LibraryEvents.INSTANCE.downloadStatusUpdates(this.binding.rxAwareView.getContext(),
                                    (TfsTile)TileItem.getModel(item)
                            ),
                            value -> updateDownloadStatus((String) value)
                    );
                }

                // Video rows use the video image width with a 450 by 253 aspect ratio; other rows
                // use the audio width and a square image.
                if (TileItem.isVideo(item)) {
                    ViewGroup.LayoutParams lp = this.binding.imageCard.getLayoutParams();
                    lp.width = this.binding.getRoot().getContext().getResources()
                            .getDimensionPixelSize(AppResources.Dimen.list_image_width_video);
                    this.binding.imageCard.setLayoutParams(lp);

                    this.binding.image.setAspectRatio(450, 253, true);

                } else {
                    ViewGroup.LayoutParams lp = this.binding.imageCard.getLayoutParams();
                    lp.width = this.binding.getRoot().getContext().getResources()
                            .getDimensionPixelSize(AppResources.Dimen.list_image_width_audio);
                    this.binding.imageCard.setLayoutParams(lp);

                    this.binding.image.setAspectRatio(1, 1, true);
                }

                // Highlighting is applied only here, so a change to it shows when the holder next
                // binds a different identifier; highlighted rows get half horizontal padding and
                // no vertical padding, others the captured layout padding.
                if (TileItem.isHighlighted(item)) {
                    int px = this.binding.getRoot().getResources().getDimensionPixelSize(
                            AppResources.Dimen.horizontal_padding_half);
                    this.binding.getRoot().setPadding(px, 0, px, 0);
                } else {
                    this.binding.getRoot().setPadding(this.layoutPadding[0], this.layoutPadding[1],
                            this.layoutPadding[2], this.layoutPadding[3]);
                }

                // -1 leaves the width as the layout gives it.
                if (TileItem.getPosition(item) != -1)
                    AppUtil.setViewWidth(this.binding.getRoot(), TileItem.getPosition(item));
            }
        }
    }

    public TileItem(ListItem model, int index,
                    ListItem.ContentActionListener menuListener)
    {
        this.model = model;
        this.index = index;
        this.menuListener = menuListener;

        // Only TfsTile models can be podcasts or videos; any other model uses the non-podcast,
        // non-video layout and placeholders.
        this.isPodcast = (model instanceof TfsTile) && "podcast".equals(((TfsTile)model).getContentType());
        this.isVideo = (model instanceof TfsTile) && "video".equals(((TfsTile)model).getContentType());
    }

    /**
     * Static accessors through which TileViewHolder reads and replaces this item's state.
     */
    static boolean isSelectable(TileItem item) {
        return item.selectable;
    }

    static boolean isPodcast(TileItem item) {
        return item.isPodcast;
    }

    static boolean isVideo(TileItem item) {
        return item.isVideo;
    }

    static ListItem getModel(TileItem item) {
        return item.model;
    }

    static ListItem.ContentActionListener getMenuListener(TileItem item) {
        return item.menuListener;
    }

    static boolean getLastSelectionMode(TileItem item) {
        return item.lastSelectionMode;
    }

    static boolean isHighlighted(TileItem item) {
        return item.highlighted;
    }

    /**
     * Used by updateTile; isPodcast and isVideo keep the values worked out from the constructor's
     * model.
     */
    static void setModel(TileItem item, ListItem model) {
        item.model = model;
    }

    static int getPosition(TileItem item) {
        return item.position;
    }

    static TileClickListener getClickListener(TileItem item) {
        return item.clickListener;
    }

    public TileItem setPosition(int position)
    {
        this.position = position;
        return this;
    }

    public TileItem setClickListener(TileClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public TileItem setHighlighted(boolean highlighted)
    {
        this.highlighted = highlighted;
        return this;
    }

    @Override
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * When isRanked is false the current rank is kept, not reset to -1.
     */
    public TileItem setRank(int rank, boolean isRanked) {
        if (isRanked)
            this.rank = rank;
        return this;
    }

    public TileItem setLastSelectionMode(boolean isSelectionMode) {
        this.lastSelectionMode = isSelectionMode;
        return this;
    }

    //--------------------------------------------
    // ContentItem interface

    @Override
    public boolean isSelectable()
    {
        return this.selectable;
    }

    @Override
    public int getLayoutRes()
    {
        return AppResources.Layout.content_layout_list;
    }

    @Override
    public boolean equals(Object o) {
        // Equality follows layout, identifier and index.
        if (!(o instanceof TileItem))
            return false;
        TileItem other = (TileItem) o;
        // Equal items always share a hash code, because hashCode concatenates the same layout,
        // identifier and index.
        return getLayoutRes() == other.getLayoutRes() && this.index == other.index &&
                StringUtil.safeEquals(this.model.getIdentifier(), other.model.getIdentifier());
    }

    @Override
    public int hashCode() {
        String key = this.model.getIdentifier();
        // For example layout 7, identifier "x" and index 3 hash the string "7x3"; the model must
        // be non-null.
        return (getLayoutRes() + key + this.index).hashCode();
    }

    @Override
    public TileViewHolder createViewHolder(View itemView,
                                           FlexibleAdapter adapter)
    {
        return new TileViewHolder(itemView, adapter, false, this);
    }

    @Override
    protected void bindWithPayloads(FlexibleAdapter adapter,
                               RecyclerView.ViewHolder holder, int position, List payloads)
    {
        // The holder must be a TileViewHolder, as createViewHolder makes; any other type throws
        // ClassCastException.
        this.bind(adapter, (TileViewHolder)holder, position, payloads);
    }

    @Override
    public RequestBuilder buildRequest(Context context, RequestManager manager) {
        RequestBuilder<Drawable> rem;

        // Don't fetch album art for ranked items
        if (this.rank > 0)
            return null;

        // Placeholder and fallback pick the same drawables as TileViewHolder.bind, and the source
        // follows the same local-file-then-small-URL order.
        int defaultImage = this.isVideo ?
            AppResources.Drawable.placeholder_rectangle_sm : AppResources.Drawable.placeholder_square_sm;
        int loadingImage = this.isVideo ?
            AppResources.Drawable.placeholder_square_sm : AppResources.Drawable.music_card;

        TfsPhoto photo = this.model.getImage();
        if (photo != null && photo.getFile() != null &&
                (photo.isOnlyFile()
                || !NetworkMonitor.Companion.isConnected())) {
            // Load the local file into this thumbnail
            rem = manager.load(photo.getFile())
                    .placeholder(defaultImage).fallback(loadingImage);

        } else if ((photo != null) && !TextUtils.isEmpty(photo.getSmall())) {
            // Load the external URL into this thumbnail
            rem = manager.load(AppUtil.toGlideUrl(photo.getSmall()))
                    .placeholder(defaultImage).fallback(loadingImage);

        } else {
            // Null tells the caller there is no image to load for this row.
            rem = null;
        }

        return rem;
    }

    //--------------------------------------------
    // TileItem

    public void bind(FlexibleAdapter adapter, TileViewHolder holder, int position, List payloads)
    {
        // Each call rebuilds the row from this item; payloads do not narrow the update.
        holder.bind(position, this);
    }
}
