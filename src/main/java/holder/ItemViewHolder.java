/*
 * View holder base for FlexibleAdapter lists that carries a back-pointer to the HolderRef
 * currently bound to it.
 */
package holder;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

public abstract class ItemViewHolder extends FlexibleViewHolder {
    /**
     * Package-private link that HolderRef sets and clears; it is null when no ref is bound.
     */
    HolderRef wrapper;

    public ItemViewHolder(View view, FlexibleAdapter adapter) {
        super(view, adapter);
    }

    public ItemViewHolder(View view, FlexibleAdapter adapter, boolean stickyHeader) {
        super(view, adapter, stickyHeader);
    }
}
