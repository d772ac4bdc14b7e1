/*
 * Shows a content model as a round tile with title, subtitle and image, and reports clicks and
 * long clicks to a ContentActionListener with the model and its index. Layout options (horizontal
 * padding and a width value) are read once, when the RoundHolder is created, while bind refreshes
 * text, image and listeners each time. buildRequest repeats bind's image choice as a Glide request
 * with no target, and getImageView exposes the image view to SortableAdapter.
 */
package app.contentitems;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.res.R;
import app.tfs.menu.AppUtil;
import app.tfs.menu.NetworkMonitor;
import app.tfs.model.TfsPhoto;
import app.ui.binding.RoundBinding;


import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;



import java.util.List;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import app.tfs.download.SortableAdapter;
import holder.ItemViewHolder;

/**
 * Round item
 *
 */
public class RoundItem extends ContentItem {

    private final ListItem model;
    /**
     * Passed back to the listener with the model, and also part of the identity key.
     */
    private final int index;
    private final ListItem.ContentActionListener listener;
    /**
     * When true, the holder adds half the horizontal padding on both sides of the row.
     */
    private boolean horizontalPadding;
    /**
     * -1 means unset; any other value is passed as the width to AppUtil.setViewWidth when the
     * holder is built.
     */
    private int selectedPosition = -1;

    public RoundItem(ListItem model, int index, ListItem.ContentActionListener listener) {
        this.model = model;
        this.index = index;
        this.listener = listener;
    }

    /**
     * Returns this so the call can be chained after the constructor; it must run before the holder
     * is created to have effect.
     */
    public RoundItem setSelectedPosition(int position) {
        selectedPosition = position;
        return this;
    }

    @Override
    public RoundHolder createViewHolder(View v, FlexibleAdapter adapter) {
        return new RoundHolder(v, adapter, false, this);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.content_layout_round;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundItem && o.hashCode() == hashCode();

    }

    @Override
    public int hashCode() {
        // The key string is the layout id, the model identifier, then the index, so the same model
        // at two indexes gives two distinct rows.
        return (getLayoutRes() + model.getIdentifier() + index).hashCode();

    }

    @Override
    protected void bindWithPayloads(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        bindContent(adapter, (RoundHolder) holder, position, payloads);
    }

    public void bindContent(FlexibleAdapter adapter, RoundHolder holder, int position, List payloads){
        holder.bind(position,this);
    }

    @Override
    public RequestBuilder buildRequest(Context context, RequestManager requestManager){
        TfsPhoto image = model.getImage();
        if (image != null && image.getFile() != null && (image.isOnlyFile() || !NetworkMonitor.Companion.isConnected())) {
            return requestManager.load(image.getFile()).placeholder(R.drawable.placeholder_square).fallback(R.drawable.placeholder_square);
        } else if (image != null && !TextUtils.isEmpty(image.getLarge())) {
            return requestManager.load(AppUtil.toGlideUrl(image.getLarge())).placeholder(R.drawable.placeholder_square).fallback(R.drawable.placeholder_square);
        }
        return null;
    }

    /**
     * Round holder
     *
     */
    public static class RoundHolder extends ItemViewHolder implements SortableAdapter.SortableHolder {
        private final RoundBinding binding;

        public RoundHolder(View view, FlexibleAdapter adapter, boolean isEditable, RoundItem item) {
            super(view, adapter, isEditable);
            binding = RoundBinding.bind(view);

            // Applied only at creation, so a recycled holder keeps the padding and width of the
            // item that created it.
            if (item.horizontalPadding) {
                int hpad = binding.getRoot().getResources().getDimensionPixelSize(R.dimen.horizontal_padding_half);
                binding.getRoot().setPadding(hpad, 0, hpad, 0);
            }

            if (item.selectedPosition != -1)
                AppUtil.setViewWidth(binding.getRoot(), item.selectedPosition);
        }

        @Override
        public View getImageView() {
            return binding == null ? null : binding.image;
        }

        public void bind(int position, RoundItem item) {
            binding.title.setText(item.model.getTitle());
            binding.subtitle.setText(item.model.getSubtitle());

            TfsPhoto image = item.model.getImage();
            if (image != null && image.getFile() != null && (image.isOnlyFile() || !NetworkMonitor.Companion.isConnected())) {
                Glide.with(binding.image).load(image.getFile()).placeholder(R.drawable.placeholder_square).fallback(R.drawable.placeholder_square).into(binding.image);
            } else if (image != null && !TextUtils.isEmpty(image.getLarge())) {
                Glide.with(binding.image).load(AppUtil.toGlideUrl(image.getLarge())).placeholder(R.drawable.placeholder_square).fallback(R.drawable.placeholder_square).into(binding.image);
            } else {
                // Clearing cancels a pending load from a previous bind before the placeholder is
                // set directly.
                Glide.with(binding.image).clear(binding.image);
                binding.image.setImageResource(R.drawable.placeholder_square);
            }

            // Both listeners are cleared when there is no callback, so a recycled holder does not
            // report another model.
            if (item.listener != null) {
                binding.getRoot().setOnClickListener((view) -> onItemClick(item, view));
                binding.getRoot().setOnLongClickListener((view) -> onItemLongClick(item, view));
            } else {
                binding.getRoot().setOnClickListener(null);
                binding.getRoot().setOnLongClickListener(null);
            }
        }

        private static void onItemClick(RoundItem item, View view) {
            item.listener.onContentClick(item.model, item.index);
        }

        private static boolean onItemLongClick(RoundItem item, View view) {
            item.listener.onContentLongClick(item.model, item.index);
            // Returning true consumes the long click, so no regular click follows it.
            return true;
        }
    }
}
