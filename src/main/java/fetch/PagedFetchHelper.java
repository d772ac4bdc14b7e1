/*
 * Adapts the DB-cached helper to server responses wrapped in PagedResponse. The constructors scope
 * the cache key to the current profile, wrap the Gson type in PagedResponse when paged, and set
 * the default page size. handleResponse runs the subclass's parseResponse on network data and
 * keeps the pagination perPage and total, which getPageSize and getTotal fall back to; hasNextPage
 * compares currentPage with totalPages.
 */
package fetch;

import android.content.Context;

import androidx.fragment.app.Fragment;

import app.res.MyApp;
import app.tfs.model.TfsProfile;
import app.tfs.web.responses.PagedResponse;

import app.network.GsonHolder;

import app.util.JsonUtil;

import analytics.Analytics;
import state.PageSizeDefaults;

import java.lang.reflect.Type;

public abstract class PagedFetchHelper<T> extends DbCachedFetchHelper<T> {

    public PagedFetchHelper(Fragment fragment, String key, Type baseType, boolean paged) {
        // requireContext throws if the fragment is not attached.
        this(fragment.requireContext(), key, baseType, paged);
    }

    public PagedFetchHelper(Context context, String key, Type baseType, boolean paged) {
        // The key is changed before reaching the base class, so cache reads and writes both use
        // the profile-specific key.
        super(context, prefixCacheKeyWithProfileId(context, key),
                paged ? JsonUtil.parameterizedType(PagedResponse.class, baseType) : baseType,
                GsonHolder.getGson());
        setPageSize(PageSizeDefaults.DEFAULT);
    }

    /**
     * Appends the currently selected profile's id to the key, if key is set.
     */
    private static String prefixCacheKeyWithProfileId(Context context, String key) {
        if (key != null) {
            MyApp.fromContext(context).getPrefsKeys();
            TfsProfile currentProfile = (TfsProfile) Analytics.profile.getValue();
            if (currentProfile != null) {
                // Example: key "feed" with profile id 42 becomes "feed42"; with no current profile
                // the key is left unchanged.
                key += currentProfile.id;
            }
        }
        return key;
    }

    public abstract Object parseResponse(Object response);

    /**
     * Last pagination values seen; null until a response with pagination data arrives.
     */
    private Integer total, perPage;

    @Override
    protected boolean handleResponse(Context context, FetchResult result) {
        // Cached data skips parseResponse, and a null response is passed on unchanged.
        if (result.data != null && !result.fromCache)
            result.data = parseResponse(result.data);
        if (result.data instanceof PagedResponse) {
            PagedResponse<?> response = (PagedResponse<?>) result.data;
            if (response.meta != null && response.meta.pagination != null) {
                perPage = response.meta.pagination.perPage;
                total = response.meta.pagination.total;
            }
        }
        return true;
    }

    @Override
    protected boolean hasNextPage(int i, Object result) {
        if (result instanceof PagedResponse<?>) {
            PagedResponse<?> response = (PagedResponse<?>) result;
            if (response.meta != null && response.meta.pagination != null) {
                if (response.meta.pagination.currentPage != null &&
                        response.meta.pagination.totalPages != null) {
                    // Example: currentPage 2 of totalPages 3 gives true, 3 of 3 gives false; any
                    // missing field gives false.
                    return response.meta.pagination.currentPage < response.meta.pagination.totalPages;
                }
            }
        }
        return false;
    }

    @Override
    public Integer getPageSize() {
        Integer pageSize = super.getPageSize();
        // The constructor sets a default size, so perPage is used only after setPageSize(null).
        if (pageSize == null && perPage != null) {
            return perPage;
        }
        return pageSize;
    }

    @Override
    public Integer getTotal() {
        Integer total = super.getTotal();
        // Values from the base class win; the server total is used only when the base has none.
        if (total == null && this.total != null) {
            return this.total;
        }
        return total;
    }
}
