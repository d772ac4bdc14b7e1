/*
 * Binds one list entry as a small banner with a thumbnail and title that opens the entry when
 * tapped. The holder loads the photo's local file when the photo is file-only or the device is
 * offline, else the photo's large URL, else a small placeholder; buildRequest makes the same
 * choice but returns the unstarted Glide request or null. An optional rank, set through setRank
 * before the holder is created, is handed to AppUtil.setViewWidth for the row's root view once, in
 * the holder's constructor. Equality and hash come from the layout, the model identifier and the
 * stored position.
 */
package app.contentitems;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.res.AppResources;
import app.tfs.model.TfsPhoto;


import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import app.ui.binding.ImageTitleBinding;

import java.util.List;

import app.tfs.menu.AppUtil;
import app.tfs.menu.NetworkMonitor;


import eu.davidea.flexibleadapter.FlexibleAdapter;
import app.tfs.download.SortableAdapter;
import holder.ItemViewHolder;

public class SmallBannerItem extends ContentItem
{
    private final ListItem model;
    private final int position;
    private final ListItem.ContentActionListener listener;
    /**
     * -1 means no rank was set, and the holder then leaves the root view's width as the layout
     * gives it.
     */
    private int rank = -1;

    public static class SmallBannerViewHolder extends ItemViewHolder
            implements SortableAdapter.ItemViewProvider
    {
        private final ImageTitleBinding binding;

        public SmallBannerViewHolder(View itemView,
                                     FlexibleAdapter adapter,
                                     SmallBannerItem item,
                                     boolean offset)
        {
            super(itemView, adapter, offset);

            this.binding = ImageTitleBinding.bind(itemView);
            // This runs only in the constructor, so a recycled holder keeps the value from the
            // item that created it, and a later setRank does not reach holders that already exist.
            if (item.rank != -1)
                AppUtil.setViewWidth(this.binding.getRoot(), item.rank);
        }

        @Nullable
        @Override
        public View getItemView()
        {
            return this.binding == null ? null : this.binding.image;
        }

        public void bindItem(final int index, final SmallBannerItem item) {
            RequestBuilder<Drawable> rem;
            TfsPhoto photo = item.model.getImage();
            // The local file wins only when it exists and either the photo has nothing else or the
            // network is down; with a remote copy and a connection the large URL is used.
            if (photo != null && photo.getFile() != null &&
                    (photo.isOnlyFile()
                        || !NetworkMonitor.Companion.isConnected())) {
                // Load the local file into this thumbnail
                rem = Glide.with(this.binding.image).load(photo.getFile())
                        .placeholder(AppResources.Drawable.placeholder_rectangle_sm)
                        .fallback(AppResources.Drawable.placeholder_rectangle_sm);
                rem.into(this.binding.image);

            } else if ((photo != null) && !TextUtils.isEmpty(photo.getLarge())) {
                // Load the external URL into this thumbnail
                rem = Glide.with(this.binding.image)
                    .load(AppUtil.toGlideUrl(photo.getLarge()))
                    .placeholder(AppResources.Drawable.placeholder_rectangle_sm)
                    .fallback(AppResources.Drawable.placeholder_rectangle_sm);
                rem.into(this.binding.image);

            } else {
                // Clearing cancels any Glide load still running for this recycled view before the
                // placeholder is set, so a late image from an earlier item cannot replace it.
                Glide.with(this.binding.image).clear(this.binding.image);
                this.binding.image.setImageResource(AppResources.Drawable.placeholder_rectangle_sm);
            }

            // The title is set on every bind, whichever image branch ran.
            this.binding.titleText.setText(item.model.getTitle());

            // The listener is set or removed on every bind because holders are recycled and would
            // otherwise keep the previous item's listener.
            if (item.listener != null) {
                this.binding.getRoot().setOnClickListener((View v) -> {
                    onItemClick(item, v);
                });
            } else {
                this.binding.getRoot().setOnClickListener(null);
            }
        }

        private static void onItemClick(SmallBannerItem item, View v) {
            // Reports the position stored in the item at construction, not the holder's adapter
            // position.
            item.listener.onContentClick(item.model, item.position);
        }
    }

    public SmallBannerItem(ListItem model,
                           int position,
                           ListItem.ContentActionListener listener)
    {
        this.model = model;
        this.position = position;
        this.listener = listener;
    }

    /**
     * Returns this so it can be chained after the constructor; it must be called before
     * createViewHolder for the holder to see the rank.
     */
    public SmallBannerItem setRank(int rank) {
        this.rank = rank;
        return this;
    }

    //--------------------------------------------
    // ContentItem interface

    @Override
    public int getLayoutRes()
    {
        return AppResources.Layout.content_layout_banner_small;
    }

    @Override
    public boolean equals(Object o) {
        // Equality is decided by comparing hash codes, built in hashCode from layout, identifier
        // and position.
        return (o instanceof SmallBannerItem && o.hashCode() == hashCode());
    }

    @Override
    public int hashCode() {
        String key = this.model.getIdentifier();
        // int plus String concatenates, so layout 7, identifier "x" and position 2 hash the string
        // "7x2"; the model must be non-null.
        return (getLayoutRes() + key + this.position).hashCode();
    }

    @Override
    public SmallBannerViewHolder createViewHolder(View itemView,
                                                  FlexibleAdapter adapter)
    {
        // Passes this item so the holder constructor can read its rank.
        return new SmallBannerViewHolder(itemView, adapter, this, false);
    }

    @Override
    protected void bindWithPayloads(FlexibleAdapter adapter,
                               RecyclerView.ViewHolder holder, int position, List payloads)
    {
        // The holder must be a SmallBannerViewHolder, as createViewHolder makes; any other type
        // throws ClassCastException.
        this.bind(adapter, (SmallBannerViewHolder)holder, position, payloads);
    }

    @Override
    public RequestBuilder buildRequest(Context context, RequestManager manager)
    {
        RequestBuilder<Drawable> rem;

        TfsPhoto photo = this.model.getImage();
        if (photo != null && photo.getFile() != null &&
                (photo.isOnlyFile()
                || !NetworkMonitor.Companion.isConnected())) {
            // Load the local file into this thumbnail
            rem = manager.load(photo.getFile())
                    .placeholder(AppResources.Drawable.placeholder_rectangle_sm)
                    .fallback(AppResources.Drawable.placeholder_rectangle_sm);

        } else if ((photo != null) && !TextUtils.isEmpty(photo.getLarge())) {
            // Load the external URL into this thumbnail
            rem = manager.load(AppUtil.toGlideUrl(photo.getLarge()))
                    .placeholder(AppResources.Drawable.placeholder_rectangle_sm)
                    .fallback(AppResources.Drawable.placeholder_rectangle_sm);

        } else {
            // Null tells the caller there is nothing to load for this banner.
            rem = null;
        }

        return rem;
    }

    //--------------------------------------------
    // SmallBannerItem

    public void bind(FlexibleAdapter adapter, SmallBannerViewHolder holder, int position, List payloads)
    {
        // Each bind, with or without payloads, redraws the whole banner from this item.
        holder.bindItem(position, this);
    }
}
