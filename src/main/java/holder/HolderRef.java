/*
 * Holds a weak reference to a view holder and keeps a back-pointer on the holder, so each holder
 * links to at most one HolderRef. If the holder is garbage-collected, useHolder and
 * useHolderSafely do nothing, and the safe variant logs exceptions instead of throwing them.
 */
package holder;

import app.util.Logger;

import androidx.core.util.Consumer;

import java.lang.ref.WeakReference;

public class HolderRef<VH extends ItemViewHolder> {
    private WeakReference holderRef;

    private void bindHolder(ItemViewHolder holder) {
        holderRef = holder == null ? null : new WeakReference<>(holder);
        if (holder != null) holder.wrapper = this;
    }

    public void setHolder(VH h) {
        //unbind existing holder
        VH old = getHolder();
        // The old holder's back-pointer is cleared only when it still points here and a different
        // holder is being bound.
        if (old != null && old != h && old.wrapper == this) old.wrapper = null;
        if (h != null) {
            HolderRef existing = h.wrapper;
            // A holder already linked elsewhere is detached from that other ref first, so two refs
            // never share one holder.
            if (existing != null) existing.bindHolder(null);
        }
        bindHolder(h);
    }

    public VH getHolder() {
        return holderRef == null ? null : (VH) holderRef.get();
    }

    public void useHolder(Consumer<VH> fn) {
        VH holder = getHolder();
        if (holder == null || fn == null) return;
        fn.accept(holder);
    }

    public void useHolderSafely(Consumer<VH> fn) {
        VH holder = getHolder();
        if (holder == null || fn == null) return;
        try {
            fn.accept(holder);
        }
        catch (Exception e) {
            Logger.errorWithThrowable("RBFlexibleViewHolder", e);
        }
    }

}
