package holder;

import android.view.View;

import adapter.FlexibleAdapter;
import viewholder.RBFlexibleViewHolder;

public abstract class ItemViewHolder extends RBFlexibleViewHolder {
    /**
     * Back-link to the HolderRef that currently points at this holder. HolderRef keeps it in sync.
     */
    HolderRef wrapper;

    public ItemViewHolder(View view, FlexibleAdapter adapter, boolean stickyHeader) {
        super(view, adapter, stickyHeader);
    }
}
