/*
 * Provides placeholder rows shown while content loads: variant picks the skeleton layout, and
 * position keeps several skeletons of one variant apart. Optional settings (width, wide aspect and
 * visible row count) are set by chained setters before the adapter creates a SkeletonHolder, whose
 * constructor applies them once. Binding does nothing, and no image request is built.
 */
package app.contentitems;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.res.R;
import app.tfs.menu.AppUtil;


import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.zenrirex.widget.AspectRatioImageView;


import java.util.List;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import holder.ItemViewHolder;

/**
 * Content skeleton item
 */
public class SkeletonItem extends ContentItem {
    /**
     * Selects the layout: 0 square, 1 round, 3 to 5 banners, 100 and 101 grouped lists, and any
     * other value the single list skeleton.
     */
    private final int variant;
    private final int position;
    /**
     * -1 leaves the width as inflated; any other value is passed as the width to
     * AppUtil.setViewWidth.
     */
    private int padding = -1;
    private boolean aspectWide;
    /**
     * Stays null unless setVisibleCount is called; null leaves all grouped rows as inflated.
     */
    private Long visibleCount;

    public SkeletonItem(int variant, int position) {
        this.variant = variant;
        this.position = position;
    }

    @Override
    public SkeletonHolder createViewHolder(View v, FlexibleAdapter adapter) {
        return new SkeletonHolder(v, adapter, false, this);
    }

    public SkeletonItem setAspectWide(boolean isAspectWide) {
        aspectWide = isAspectWide;
        return this;
    }

    public SkeletonItem setPadding(int width) {
        padding = width;
        return this;
    }

    public SkeletonItem setVisibleCount(Long count) {
        // A null or zero count is replaced by 5, e.g. setVisibleCount(0L) shows five rows.
        if (count == null || count == 0) {
            count = 5L;
        }

        visibleCount = count;
        return this;
    }

    @Override
    public int getLayoutRes() {
        switch (variant) {
            case 0:
                return R.layout.content_layout_square_skel;
            case 1:
                return R.layout.content_layout_round_skel;
            case 101:
                return R.layout.content_layout_nav_list_skel_group;
            case 100:
                return R.layout.content_layout_list_skel_group;
            case 3:
                return R.layout.content_layout_banner_skel;
            case 4:
                return R.layout.content_layout_banner_small_skel;
            case 5:
                return R.layout.content_layout_banner_solo_skel;
            default:
                return R.layout.content_layout_list_skel;
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SkeletonItem && o.hashCode() == hashCode();
    }

    @Override
    public int hashCode() {
        // e.g. variant 1 at position 2 gives "Skel_1_2", so skeletons differ only by variant and
        // position.
        return ("Skel_" + variant + "_" + position).hashCode();
    }

    @Override
    protected void bindWithPayloads(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        bindContent(adapter, (SkeletonHolder) holder, position, payloads);
    }

    public void bindContent(FlexibleAdapter adapter, SkeletonHolder holder, int position, List payloads) {
        // Intentionally blank
    }

    @Override
    public RequestBuilder buildRequest(Context context, RequestManager requestManager) {
        // No-op
        return null;
    }

    public static class SkeletonHolder extends ItemViewHolder {
        public SkeletonHolder(View view, FlexibleAdapter adapter, boolean isEditable, SkeletonItem item) {
            super(view, adapter, isEditable);

            if (item.padding != -1) {
                AppUtil.setViewWidth(view, item.padding);
            }


            // Grouped list skeletons show only as many rows as requested
            if ((item.variant == 100 || item.variant == 101) && item.visibleCount != null && item.visibleCount < 6) {
                // With a count of 3, rows 0 to 2 are set VISIBLE and the rest GONE; counts of 6 or
                // more skip this block and keep the layout's own visibility.
                LinearLayout llRows = view.findViewById(R.id.linearLayout);

                if (llRows != null) {
                    for (int i = 0; i < llRows.getChildCount(); i++) {
                        if (i >= item.visibleCount) {
                            llRows.getChildAt(i).setVisibility(View.GONE);
                        } else {
                            llRows.getChildAt(i).setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            // Handle contained images
            if (item.variant == 0) {
                // Variant 0 matches the square item's image: 450:253 when aspectWide is set,
                // otherwise 1:1.
                AspectRatioImageView imageView = view.findViewById(R.id.ivImage);

                if (imageView != null) {
                    if (item.aspectWide) {
                        imageView.setAspectRatio(450, 253, true);
                    } else {
                        imageView.setAspectRatio(1, 1, true);
                    }
                }
            } else if (item.variant == 5) {
                // The banner-solo skeleton takes its ratio from BannerSoloItem, so it matches the
                // real banner.
                AspectRatioImageView imageView = view.findViewById(R.id.ivImage);

                // Setup image view aspect ratio
                BannerSoloItem.Companion.applyBannerRatio(imageView);
            }
        }
    }
}
