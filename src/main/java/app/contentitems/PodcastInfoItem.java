/*
 * Renders a podcast's info block: creator names, an episode count with a "see all" button, and
 * category titles. The item holds the tile and a click handler passed in from outside. The adapter
 * creates a PodcastInfoHolder for the info layout, and each bind goes through bindContent to
 * PodcastInfoHolder.bind, which reads the tile fresh every time.
 */
package app.contentitems;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.res.R;
import app.tfs.menu.PlaceholderText;
import app.tfs.model.TfsTile;
import app.ui.binding.SeeAllEpisodesBinding;
import app.util.StringUtil;




import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import app.flexible.BaseFlexibleItem;
import holder.ItemViewHolder;

public class PodcastInfoItem extends BaseFlexibleItem {
    private final TfsTile tile;
    /**
     * Attached to the see-all button during bind; the item never calls it itself.
     */
    private final View.OnClickListener clickListener;

    public PodcastInfoItem(TfsTile tile, View.OnClickListener clickListener) {
        this.tile = tile;
        this.clickListener = clickListener;
    }

    @Override
    public PodcastInfoHolder createViewHolder(View v, FlexibleAdapter adapter) {
        return new PodcastInfoHolder(v, adapter, false, this);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.content_layout_podcast_info;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PodcastInfoItem && o.hashCode() == hashCode();

    }

    @Override
    public int hashCode() {
        // The key is the layout id followed by the tile identifier as a string, so any info row
        // for the same tile is treated as the same row.
        return (getLayoutRes() + tile.getIdentifier()).hashCode();

    }

    @Override
    protected void bindWithPayloads(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        bindContent(adapter, (PodcastInfoHolder) holder, position, payloads);
    }

    public void bindContent(FlexibleAdapter adapter, PodcastInfoHolder holder, int position, List payloads){
        holder.bind(position,this);
    }

    public static class PodcastInfoHolder extends ItemViewHolder {
        private final SeeAllEpisodesBinding binding;

        public PodcastInfoHolder(View view, FlexibleAdapter adapter, boolean isEditable, PodcastInfoItem item) {
            super(view, adapter, isEditable);
            binding = SeeAllEpisodesBinding.bind(view);
        }

        public void bind(int position, PodcastInfoItem item) {
            binding.creatorText.setText(item.tile.getArtistNames());

            // A null length hides the episode label, count and button together; GONE also removes
            // their space.
            if (item.tile.length != null) {
                binding.episodesLabel.setVisibility(View.VISIBLE);
                binding.episodesText.setVisibility(View.VISIBLE);
                binding.seeAllButton.setVisibility(View.VISIBLE);

                // Formatted with the default locale, e.g. a length of 42 becomes "42", and that
                // same text fills both the count and the button.
                String text = String.format(Locale.getDefault(), "%d", item.tile.length);
                binding.episodesText.setText(text);
                binding.seeAllButton.setOnClickListener(item.clickListener);
                // Replaces the literal "X" in the see-all string with the formatted count.
                binding.seeAllButton.setText(new PlaceholderText(binding.getRoot().getContext(), R.string.see_all_x_episodes).replace("X", text).render());
            }
            else {
                binding.episodesLabel.setVisibility(View.GONE);
                binding.episodesText.setVisibility(View.GONE);
                binding.seeAllButton.setVisibility(View.GONE);
            }

            // Titles are rebuilt on every bind; a null categories list leaves the list empty.
            ArrayList<String> titles = new ArrayList<>();
            if (item.tile.categories != null) {
                for (TfsTile t : item.tile.categories) {
                    titles.add(t.getTitle());
                }
            }

            // Titles are joined with a comma and a space, e.g. "News" and "Tech" become "News,
            // Tech".
            binding.categoriesText.setText(StringUtil.joinIterable(titles, ", "));
        }
    }
}
