/*
 * Shows a content model as a square card with title, subtitle and image, and reports clicks and
 * long clicks to a ContentActionListener with the model and its index. Whether the model is a
 * video tile is decided once, in the constructor, and drives both the image aspect ratio and the
 * placeholder. The SquareHolder constructor applies aspect, padding and width from the item that
 * creates it. Bind then refreshes text, image and listeners, and buildRequest builds the same
 * image request without a target.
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
import app.tfs.model.TfsTile;
import app.ui.binding.ItemCardBinding;


import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;



import java.util.List;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import app.tfs.download.SortableAdapter;
import holder.ItemViewHolder;

/**
 * Square image item
 *
 */
public class SquareItem extends ContentItem {
    private final ListItem model;
    private final int index;
    private final ListItem.ContentActionListener listener;
    /**
     * True only for a TfsTile whose content_type equals "video"; calling "video".equals also
     * handles a null content_type.
     */
    private final boolean video;
    private boolean padded;
    /**
     * -1 means unset; any other value is passed as the width to AppUtil.setViewWidth.
     */
    private int selectedPosition = -1;

    public SquareItem(ListItem model, int index, ListItem.ContentActionListener listener) {
        this.model = model;
        this.index = index;
        this.listener = listener;
        this.video = model instanceof TfsTile && "video".equals(((TfsTile)model).content_type);
    }

    /**
     * Both setters return this for chaining, and they must run before the holder is created,
     * because the holder reads them only then.
     */
    public SquareItem setSelectedPosition(int position) {
        selectedPosition = position;
        return this;
    }

    public SquareItem setPadded(boolean isPadded) {
        padded = isPadded;
        return this;
    }

    @Override
    public SquareHolder createViewHolder(View v, FlexibleAdapter adapter) {
        return new SquareHolder(v, adapter, false, this);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.content_layout_square;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SquareItem && o.hashCode() == hashCode();

    }

    @Override
    public int hashCode() {
        // Layout id, identifier and index are concatenated as a string, so the same model at two
        // indexes gives two distinct rows.
        return (getLayoutRes() + model.getIdentifier() + index).hashCode();

    }

    @Override
    protected void bindWithPayloads(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        bindContent(adapter, (SquareHolder) holder, position, payloads);
    }

    public void bindContent(FlexibleAdapter adapter, SquareHolder holder, int position, List payloads){
        holder.bind(position,this);
    }

    @Override
    public RequestBuilder buildRequest(Context context, RequestManager requestManager){
        TfsPhoto image = model.getImage();
        // Video tiles get the rectangle placeholder and others the square one, used both as
        // placeholder and as fallback.
        int placeholder = video ? R.drawable.placeholder_rectangle : R.drawable.placeholder_square;

        // The local file comes first when it is the only source or the device is offline,
        // otherwise the large URL; null means there is nothing to load.
        if (image != null && image.getFile() != null && (image.isOnlyFile() || !NetworkMonitor.Companion.isConnected())) {
            return requestManager.load(image.getFile()).placeholder(placeholder).fallback(placeholder);
        } else if (image != null && !TextUtils.isEmpty(image.getLarge())) {
            return requestManager.load(AppUtil.toGlideUrl(image.getLarge())).placeholder(placeholder).fallback(placeholder);
        }
        return null;
    }


    /**
     * Square holder
     *
     */
    public static class SquareHolder extends ItemViewHolder implements SortableAdapter.SortableHolder {
        private final ItemCardBinding binding;

        public SquareHolder(View view, FlexibleAdapter adapter, boolean isEditable, SquareItem item) {
            super(view, adapter, isEditable);
            binding = ItemCardBinding.bind(view);

            // Video cards use a 450:253 ratio and others 1:1; this is set once per holder, so a
            // recycled holder keeps the ratio of the item that created it.
            if (item.video) {
                binding.ivImage.setAspectRatio(450, 253, true);
            } else {
                binding.ivImage.setAspectRatio(1, 1, true);
            }

            if (item.padded) {
                int hpad = binding.getRoot().getResources().getDimensionPixelSize(R.dimen.horizontal_padding_half);
                binding.getRoot().setPadding(hpad, 0, hpad, 0);
            }

            if (item.selectedPosition != -1)
                AppUtil.setViewWidth(binding.getRoot(), item.selectedPosition);
        }

        @Override
        public View getImageView() {
            return binding == null ? null : binding.ivImage;
        }

        public void bind(int position, SquareItem item) {
            binding.tvTitle.setText(item.model.getTitle());
            binding.tvSubtitle.setText(item.model.getSubtitle());

            int placeholder = item.video ? R.drawable.placeholder_rectangle : R.drawable.placeholder_square;
            TfsPhoto image = item.model.getImage();
            if (image != null && image.getFile() != null && (image.isOnlyFile() || !NetworkMonitor.Companion.isConnected())) {
                Glide.with(binding.ivImage).load(image.getFile()).placeholder(placeholder).fallback(placeholder).into(binding.ivImage);
            } else if (image != null && !TextUtils.isEmpty(image.getLarge())) {
                Glide.with(binding.ivImage).load(AppUtil.toGlideUrl(image.getLarge())).placeholder(placeholder).fallback(placeholder).into(binding.ivImage);
            } else {
                // Clearing cancels a pending load from an earlier bind, so it cannot overwrite the
                // placeholder.
                Glide.with(binding.ivImage).clear(binding.ivImage);
                binding.ivImage.setImageResource(placeholder);
            }

            // Nulling both listeners keeps a recycled holder from reporting a previous model.
            if (item.listener != null) {
                binding.getRoot().setOnClickListener((view) -> onItemClick(item, view));
                binding.getRoot().setOnLongClickListener((view) -> onItemLongClick(item, view));
            } else {
                binding.getRoot().setOnClickListener(null);
                binding.getRoot().setOnLongClickListener(null);
            }
        }

        private static void onItemClick(SquareItem item, View view) {
            item.listener.onContentClick(item.model, item.index);
        }

        private static boolean onItemLongClick(SquareItem item, View view) {
            item.listener.onContentLongClick(item.model, item.index);
            // Returning true consumes the long click, so no regular click follows it.
            return true;
        }

    }
}
