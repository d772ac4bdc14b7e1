/*
 * Shows one block of text in a list row, either as plain text, as HTML through
 * AppUtil.setHtmlText, or from a string resource. The adapter creates a DescriptionHolder for the
 * description layout, and every bind passes the whole item to DescriptionHolder.bind, which picks
 * the source.
 */
package app.contentitems;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.res.R;
import app.tfs.menu.AppUtil;
import app.ui.binding.TextItemBinding;



import holder.ItemViewHolder;

import java.util.List;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import app.flexible.BaseFlexibleItem;

/**
 * Description item
 *
 */
public class DescriptionItem extends BaseFlexibleItem {
    private String text;
    /**
     * -1 marks no resource; bind uses this only when text is null and the value is above zero.
     */
    private int textResId = -1;
    private final boolean html;

    public DescriptionItem(String text, boolean html) {
        this.text = text;
        this.html = html;
    }

    @Override
    public DescriptionHolder createViewHolder(View v, FlexibleAdapter adapter) {
        return new DescriptionHolder(v, adapter, false, this);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.flex_item_desc;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DescriptionItem && o.hashCode() == hashCode();
    }

    @Override
    public int hashCode() {
        // Java evaluates left to right, so the layout id and textResId are summed as ints before
        // text is appended as a string; a null text appends "null".
        return (getLayoutRes() + textResId + text).hashCode();
    }

    @Override
    protected void bindWithPayloads(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        bindContent(adapter, (DescriptionHolder) holder, position, payloads);
    }

    public void bindContent(FlexibleAdapter adapter, DescriptionHolder holder, int position, List payloads){
        holder.bind(this);
    }

    /**
     * Description item holder
     *
     */
    public static class DescriptionHolder extends ItemViewHolder {
        private final TextItemBinding binding;

        public DescriptionHolder(View view, FlexibleAdapter adapter, boolean isEditable, DescriptionItem item) {
            super(view, adapter, isEditable);
            binding = TextItemBinding.bind(view);
        }

        public void bind(DescriptionItem item){
            // Text takes priority over the resource id; with neither, the view is set to empty so
            // a recycled holder shows no stale text.
            if (item.text != null) {
                if (item.html) {
                    AppUtil.INSTANCE.setHtmlText(binding.tvText, item.text, true);
                } else {
                    binding.tvText.setText(item.text);
                }
            } else if (item.textResId > 0) {
                binding.tvText.setText(item.textResId);
            } else {
                binding.tvText.setText("");
            }
        }
    }
}
