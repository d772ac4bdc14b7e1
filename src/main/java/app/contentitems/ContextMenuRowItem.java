/*
 * Turns context-menu entries into rows of a FlexibleAdapter list shown inside a bottom sheet.
 * buildItems wraps each ContextMenuItem together with the sheet fragment. The adapter then creates
 * a ContextMenuHolder for the row layout and routes each bind through bindWithPayloads to
 * ContextMenuHolder.bind. That bind shows a local file, a small remote image or an icon resource,
 * and wires the row's click to the entry's listener, whose Boolean result decides whether the
 * owning fragment is dismissed.
 */
package app.contentitems;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.res.R;
import app.tfs.menu.AppUtil;
import app.tfs.menu.NetworkMonitor;
import app.tfs.model.ContextMenuItem;
import app.tfs.model.TfsPhoto;
import app.ui.binding.ItemImageTextBinding;
import app.util.Logger;


import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;



import java.util.ArrayList;
import java.util.List;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import app.flexible.BaseFlexibleItem;
import holder.ItemViewHolder;

/**
 * Context menu item
 *
 */
public class ContextMenuRowItem extends BaseFlexibleItem {
    /**
     * Entry whose title, image, icon and listener the row shows; its key also feeds hashCode.
     */
    private final ContextMenuItem menuItem;
    /**
     * Sheet that hosts the menu; it may be null, and it is dismissed only after a click whose
     * listener returns true.
     */
    private final BottomSheetDialogFragment fragment;

    public ContextMenuRowItem(ContextMenuItem menuItem,  BottomSheetDialogFragment fragment) {
        this.menuItem = menuItem;
        this.fragment = fragment;
    }

    /**
     * Null input yields an empty list rather than null, and every row built here shares the same
     * fragment.
     */
    public static ArrayList<ContextMenuRowItem> buildItems(ArrayList<ContextMenuItem> menuItems, BottomSheetDialogFragment fragment) {
        ArrayList<ContextMenuRowItem> items = new ArrayList<>();

        if (menuItems != null) {
            for (ContextMenuItem menuItem : menuItems) {
                items.add(new ContextMenuRowItem(menuItem, fragment));
            }
        }

        return items;
    }

    @Override
    public ContextMenuHolder createViewHolder(View v, FlexibleAdapter adapter) {
        return new ContextMenuHolder(v, adapter, false);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.flex_item_context_menu;
    }

    @Override
    public boolean equals(Object o) {
        // Rows count as equal when their layout-plus-key strings hash alike, so the adapter
        // matches rows by menu key.
        return o instanceof ContextMenuRowItem && o.hashCode() == hashCode();
    }

    @Override
    public int hashCode() {
        // The int layout id and the key are joined by string concatenation, e.g. a key "share"
        // gives the layout id's digits followed by "share".
        return (getLayoutRes() + menuItem.getKey()).hashCode();
    }

    @Override
    protected void bindWithPayloads(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        // Payloads are ignored, so every update redraws the whole row.
        bindContent(adapter, (ContextMenuHolder) holder, position, payloads);
    }

    public void bindContent(FlexibleAdapter adapter, ContextMenuHolder holder, int position, List payloads){
        holder.bind(position,this);
    }

    /**
     * ContextMenu holder
     *
     */
    public static class ContextMenuHolder extends ItemViewHolder {
        private final ItemImageTextBinding binding;

        public ContextMenuHolder(View view, FlexibleAdapter adapter, boolean isEditable) {
            super(view, adapter, isEditable);
            binding = ItemImageTextBinding.bind(view);
        }

        public void bind(int position, ContextMenuRowItem item) {
            binding.tvSubtitle.setText(item.menuItem.title);
            binding.tvTitle.setVisibility(View.GONE);

            TfsPhoto image = item.menuItem.image;
            // The local file is used when it is the image's only source or NetworkMonitor reports
            // no connection; otherwise a non-empty small URL is loaded, and with neither the row
            // falls back to the icon.
            if (image != null && image.getFile() != null && (image.isOnlyFile() || !NetworkMonitor.Companion.isConnected())) {
                binding.ivIcon.setVisibility(View.INVISIBLE);
                binding.ivImage.setVisibility(View.VISIBLE);
                // The entry's icon is Glide's fallback, shown if the load model turns out null.
                Glide.with(binding.ivImage).load(image.getFile()).placeholder(R.drawable.placeholder_square_sm).fallback(item.menuItem.icon).into(binding.ivImage);
            }
            else if (image != null && !TextUtils.isEmpty(image.getSmall())) {
                binding.ivIcon.setVisibility(View.INVISIBLE);
                binding.ivImage.setVisibility(View.VISIBLE);
                Glide.with(binding.ivImage).load(AppUtil.toGlideUrl(image.getSmall())).placeholder(R.drawable.placeholder_square_sm).fallback(item.menuItem.icon).into(binding.ivImage);
            }
            else {
                binding.ivImage.setVisibility(View.INVISIBLE);
                // Clearing cancels any Glide load started for an earlier row bound to this
                // recycled holder, so that image cannot arrive late.
                Glide.with(binding.ivImage).clear(binding.ivImage);

                // An icon id of zero or below means no icon; INVISIBLE keeps the icon's space in
                // the layout.
                if (item.menuItem.icon <= 0) {
                    binding.ivIcon.setVisibility(View.INVISIBLE);
                }
                else {
                    binding.ivIcon.setImageResource(item.menuItem.icon);
                    binding.ivIcon.setVisibility(View.VISIBLE);
                }
            }

            if (item.menuItem.listener != null) {
                binding.getRoot().setOnClickListener((view) -> onItemClick(item, view));
            } else {
                // Removing the listener stops a recycled holder from firing the previous entry's
                // action.
                binding.getRoot().setOnClickListener(null);
            }
        }

        private static void onItemClick(ContextMenuRowItem item, View view) {
            try {
                // Only Boolean.TRUE dismisses; a null or false result leaves the sheet open.
                Boolean dismiss = item.menuItem.listener.get();

                if (dismiss != null && dismiss) {
                    // dismissAllowingStateLoss lets the dismissal go ahead even after the
                    // fragment's state has been saved.
                    if (item.fragment != null) item.fragment.dismissAllowingStateLoss();
                }
            } catch (Throwable t) {
                // Any failure in the listener or the dismissal is logged under the ContextMenu tag
                // instead of propagating out of the click handler.
                Logger.errorWithThrowable("ContextMenu", t);
            }
        }
    }
}
