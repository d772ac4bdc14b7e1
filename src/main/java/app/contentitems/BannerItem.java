/*
 * Binds one list entry as a banner image that opens the entry when tapped. BannerViewHolder picks
 * the image source on each bind: the photo's local file when the photo is file-only or the device
 * is offline, otherwise the URL from getBest, otherwise a placeholder. buildRequest makes that
 * same choice but hands back the unstarted Glide request, or null, instead of loading it into a
 * view. The item's fields are fixed at construction, and both its equality and its hash come from
 * the layout, the model's identifier and the stored position.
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

import app.ui.binding.SimpleImageBinding;

import java.util.List;

import app.tfs.menu.AppUtil;
import app.tfs.menu.NetworkMonitor;


import eu.davidea.flexibleadapter.FlexibleAdapter;
import app.tfs.download.SortableAdapter;
import holder.ItemViewHolder;

public class BannerItem extends ContentItem
{
    private final ListItem model;
    /**
     * Captured at construction and handed back to the listener on click; it also feeds hashCode,
     * so the same model at another position counts as a different item.
     */
    private final int position;
    /**
     * May be null, in which case bindItem removes the root view's click listener instead of
     * setting one.
     */
    private final ListItem.ContentActionListener listener;

    public static class BannerViewHolder extends ItemViewHolder
            implements SortableAdapter.ItemViewProvider
    {
        private final SimpleImageBinding binding;

        public BannerViewHolder(View itemView,
                                FlexibleAdapter adapter,
                                boolean offset)
        {
            super(itemView, adapter, offset);

            binding = SimpleImageBinding.bind(itemView);
        }

        @Nullable
        @Override
        public View getItemView()
        {
            return binding == null ? null : this.binding.image;
        }

        public void bindItem(final int index, final BannerItem item) {
            RequestBuilder<Drawable> rem;
            TfsPhoto photo = item.model.getImage();
            // url stays null without a photo, and TextUtils.isEmpty treats null like an empty
            // string, so a bind with no photo falls through to the placeholder.
            String url = photo == null ? null : photo.getBest(this.binding.image.getContext());
            // The local file wins only when it exists and either the photo has nothing else or the
            // network is down; a photo with both a file and a remote copy loads the URL while
            // online.
            if (photo != null && photo.getFile() != null &&
                    (photo.isOnlyFile()
                        || !NetworkMonitor.Companion.isConnected())) {
                // Load the local file into this thumbnail
                rem = Glide.with(this.binding.image).load(photo.getFile())
                        .placeholder(AppResources.Drawable.placeholder_rectangle)
                        .fallback(AppResources.Drawable.placeholder_rectangle);
                rem.into(this.binding.image);

            } else if (!TextUtils.isEmpty(url)) {
                // Load the external URL into this thumbnail
                rem = Glide.with(this.binding.image)
                        .load(AppUtil.toGlideUrl(url))
                        .placeholder(AppResources.Drawable.placeholder_rectangle)
                        .fallback(AppResources.Drawable.placeholder_rectangle);
                rem.into(this.binding.image);

            } else {
                // Clearing cancels any Glide load still running for this recycled view, so an
                // image requested for an earlier item cannot land over the placeholder.
                Glide.with(this.binding.image).clear(this.binding.image);
                this.binding.image.setImageResource(AppResources.Drawable.placeholder_rectangle);
            }

            // The listener is set or removed on every bind because holders are recycled; without
            // the null case, a holder could keep firing the previous item's listener.
            if (item.listener != null) {
                this.binding.getRoot().setOnClickListener((View v) -> {
                    onItemClick(item, v);
                });
            } else {
                this.binding.getRoot().setOnClickListener(null);
            }
        }

        private static void onItemClick(BannerItem item, View v) {
            // Reports the position stored in the item, not the holder's current adapter position.
            item.listener.onContentClick(item.model, item.position);
        }
    }

    public BannerItem(ListItem model, int position, ListItem.ContentActionListener listener)
    {
        this.model = model;
        this.position = position;
        this.listener = listener;
    }

    //--------------------------------------------
    // ContentItem interface

    @Override
    public int getLayoutRes()
    {
        return AppResources.Layout.content_layout_banner;
    }

    @Override
    public boolean equals(Object o) {
        // Two banners are equal when their hash codes match; hashCode shows how that value is
        // built.
        return (o instanceof BannerItem && o.hashCode() == hashCode());
    }

    @Override
    public int hashCode() {
        String key = this.model.getIdentifier();
        // int plus String concatenates, so layout 7, identifier "x" and position 2 give the string
        // "7x2" before hashing, and a null identifier appears as "null"; the model itself must be
        // non-null.
        return (getLayoutRes() + key + this.position).hashCode();
    }

    @Override
    public BannerViewHolder createViewHolder(View itemView,
                                             FlexibleAdapter adapter)
    {
        return new BannerViewHolder(itemView, adapter, false);
    }

    @Override
    protected void bindWithPayloads(FlexibleAdapter adapter,
                               RecyclerView.ViewHolder holder, int position, List payloads)
    {
        // The holder must be a BannerViewHolder, as createViewHolder makes; any other holder type
        // throws ClassCastException here.
        this.bind(adapter, (BannerViewHolder)holder, position, payloads);
    }

    @Override
    public RequestBuilder buildRequest(Context context, RequestManager manager) {
        RequestBuilder<Drawable> rem;

        TfsPhoto photo = this.model.getImage();
        // Uses the caller's context for getBest, where bindItem uses the image view's context.
        String url = photo == null ? null : photo.getBest(context);
        if (photo != null && photo.getFile() != null &&
                (photo.isOnlyFile()
                || !NetworkMonitor.Companion.isConnected())) {
            // Load the local file into this thumbnail
            rem = manager.load(photo.getFile())
                    .placeholder(AppResources.Drawable.placeholder_rectangle)
                    .fallback(AppResources.Drawable.placeholder_rectangle);

        } else if (!TextUtils.isEmpty(url)) {
            // Load the external URL into this thumbnail
            rem = manager.load(AppUtil.toGlideUrl(url))
                .placeholder(AppResources.Drawable.placeholder_rectangle)
                .fallback(AppResources.Drawable.placeholder_rectangle);

        } else {
            // Null tells the caller that this banner has nothing to load.
            rem = null;
        }

        return rem;
    }

    //--------------------------------------------
    // BannerItem

    public void bind(FlexibleAdapter adapter, BannerViewHolder holder, int position, List payloads)
    {
        // Each bind, with or without payloads, redraws the whole banner from this item.
        holder.bindItem(position, this);
    }
}
