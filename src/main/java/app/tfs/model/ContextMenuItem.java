/*
 * A FlexibleAdapter row with an icon, a title, an optional count and an enabled flag, bound onto
 * the category item layout. Every constructor ends in the five-argument one; a string resource
 * title is first resolved through the Context. withCount and withEnabled set state fluently after
 * construction. equals and hashCode use only the icon plus title key, so items that differ only in
 * image, count or listener compare equal.
 */
package app.tfs.model;

import android.content.Context;
import android.view.View;

import app.res.R;
import app.ui.binding.CategoryItemBinding;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFlexible;

import holder.ItemViewHolder;

import java.util.List;
import java.util.function.Supplier;

/**
 * One entry of a menu: an icon (or the item's image) and a title, with an optional count. It is
 * a row of the context menu and of the library's menus; the listener runs the action and answers
 * whether the menu closes.
 */
public class ContextMenuItem extends AbstractFlexibleItem<ContextMenuItem.Holder> {
    public final int icon;
    public final TfsPhoto image;
    public final String title;
    /**
     * The click handler bound in bindViewHolder calls it and ignores the Boolean it returns.
     */
    public final Supplier<Boolean> listener;
    private Integer count;
    private boolean enabled = true;

    public ContextMenuItem(Context context, int icon, int title, Supplier<Boolean> listener) {
        this(context, icon, null, context.getString(title), listener);
    }

    public ContextMenuItem(Context context, int icon, String title, Supplier<Boolean> listener) {
        this(context, icon, null, title, listener);
    }

    /**
     * The Context is not kept. image is stored, but bindViewHolder draws only the icon resource.
     */
    public ContextMenuItem(Context context, int icon, TfsPhoto image, String title, Supplier<Boolean> listener) {
        this.icon = icon;
        this.image = image;
        this.title = title;
        this.listener = listener;
    }

    /**
     * For example, icon 42 and title "Share" give "42:Share"; a null title gives "42:null".
     */
    public String getKey() {
        return icon + ":" + title;
    }

    public ContextMenuItem withCount(Integer count) {
        this.count = count;
        return this;
    }

    public ContextMenuItem withEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.flex_item_category;
    }

    @Override
    public Holder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        return new Holder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, Holder holder, int position, List<Object> payloads) {
        CategoryItemBinding b = holder.binding;
        b.ivIcon.setImageResource(icon);
        b.tvTitle.setText(title);
        b.tvSubtitle.setVisibility(View.GONE);
        // A null count hides the count view and clears its text; a count of 0 is still shown as
        // "0".
        b.tvCount.setVisibility(count == null ? View.GONE : View.VISIBLE);
        b.tvCount.setText(count == null ? null : String.valueOf(count));
        b.getRoot().setEnabled(enabled);
        // A disabled row is drawn at half opacity.
        b.getRoot().setAlpha(enabled ? 1f : 0.5f);
        // A disabled row or one without a listener gets a null click listener, so a recycled view
        // that was bound to an enabled row keeps no stale action.
        b.getRoot().setOnClickListener(enabled && listener != null ? v -> listener.get() : null);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ContextMenuItem && getKey().equals(((ContextMenuItem) o).getKey());
    }

    @Override
    public int hashCode() {
        return getKey().hashCode();
    }

    public static class Holder extends ItemViewHolder {
        final CategoryItemBinding binding;

        /**
         * The binding is made once per view, and every later bindViewHolder call reuses it.
         */
        Holder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            binding = CategoryItemBinding.bind(view);
        }
    }
}
