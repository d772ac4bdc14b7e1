/*
 * Fetches one request through a Single that subclasses build in createCall, and can keep a copy in
 * a cache. createSingle starts at the first page and returns an Observable that may emit a cached
 * result, then the network result, then completes; fetchObservable fetches any page without
 * reading or writing the cache. Both block on the call inside the emitter, record in valid whether
 * another page follows, and pass every FetchResult through handleResponse, which may rewrite its
 * data or withhold it. Setters should run before subscribing, because the emitters read pageSize,
 * useCache and the flags only when they run.
 */
package fetch;

import android.content.Context;

import app.util.Logger;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.SingleEmitter;

/**
 * Common helper class for fetching objects and caching them.
 *
 * Each instance of FetchHelper can fetch one request in one or more consecutive pages.
 */

@SuppressWarnings("unused")
public abstract class FetchHelper<T> {

    private final Context context;
    private final String key;
    private final Type type;
    private final Gson gson;

    /**
     * Set by storeResult after each response; true when hasNextPage reports a further page.
     */
    private boolean valid = false;
    /**
     * Set when createSingle is built and after each successful fetchPage call.
     */
    private int currentPage = 0;
    private Integer pageSize = null;
    private boolean paged = false;
    private boolean useCache = true;
    /**
     * Only forwarded to storeCache; DbCachedFetchHelper skips its table cleanup when it is 1.
     */
    private int pageOffset = 0;
    private boolean forceRefresh;
    private boolean fromDb;
    /**
     * Run by notifyDone when caching is on but no cached value was emitted.
     */
    private Runnable onDone;

    public FetchHelper(Context context, String key, Type type, Gson gson) {
        this.context = context;
        this.key = key;
        this.type = type;
        this.gson = gson;
    }

    public static class FetchResult<T> {
        public boolean forceRefresh;
        public boolean fromDb;
        public boolean fromCache;
        public T data;
        public int page;

        /**
         * forceRefresh and fromDb are copied from the helper when the result is built, so later
         * setter calls don't change an emitted result.
         */
        public FetchResult(FetchHelper helper, T data, boolean fromCache, int page) {
            forceRefresh = FetchHelper.isForceRefresh(helper);
            fromDb = FetchHelper.isFromDb(helper);
            this.fromCache = fromCache;
            this.data = data;
            this.page = page;
        }
    }

    /**
     * Subclass hooks: handleResponse may replace result.data and returns false to withhold the
     * result; hasNextPage drives valid; createCall builds the Single for a page.
     */
    protected abstract void storeCache(Context context, Object object, int pageOffset);
    protected abstract Object loadFromCache(Context context, Type type);
    protected abstract boolean handleResponse(Context context, FetchResult result);
    protected abstract boolean hasNextPage(int page, Object response);
    protected abstract Single createCall(int page, Integer pageSize);

    private void storeResult(int page, Object response, boolean storeCache) {
        valid = hasNextPage(page, response);
        // Only the first page is cached; in paged mode the first page is 0, so fetching page 1
        // updates valid but leaves the cache alone.
        if (page == getFirstPage() && storeCache) {
            storeCache(context, response, pageOffset);
        }
    }

    // Fetch a single page, bypassing the cache
    private void fetchPage(int page, SingleEmitter<FetchResult<T>> emitter) {
        try {
            Single call = createCall(page, pageSize);
            // blockingGet runs the call on whatever thread subscribed, so subscribers should do so
            // off the main thread.
            Object response = call.blockingGet();
            // Pages fetched this way never write the cache.
            storeResult(page, response, false);
            currentPage = page;
            if (!emitter.isDisposed()) {
                FetchResult result = new FetchResult(this, response, false, page);
                // When handleResponse returns false, the Single gets neither success nor error.
                if (handleResponse(context, result))
                    emitter.onSuccess(result);
            }
        } catch (Throwable throwable) {
            Logger.errorWithThrowable("FetchHelper", throwable);
            // After the subscriber disposes, the error is only logged.
            if (!emitter.isDisposed()) {
                emitter.onError(throwable);
            }
        }
    }

    private void notifyDone() {
        if (onDone != null)
            onDone.run();
    }

    // If forceRefresh is specified, avoid returning stale data from cache
    private void fetchWithCache(boolean forceRefresh, int page, ObservableEmitter<FetchResult<T>> emitter) {
        Object response;
        boolean storeInCache = true;
        boolean cacheEmitted = false;
        // The cache is read and written only when a key exists, useCache is on and isCacheAllowed
        // agrees.
        if (key == null || !useCache || !isCacheAllowed()) {
            storeInCache = false;
        }
        if (!forceRefresh && storeInCache) {
            // Emit the cached result first; the server result follows when we have it
            Object cached = loadFromCache(context, type);
            // A cache miss, or an emitter already disposed, runs onDone instead of emitting.
            if (cached != null && !emitter.isDisposed()) {
                FetchResult result = new FetchResult(this, cached, true, page);
                if (handleResponse(context, result)) {
                    emitter.onNext(result);
                }
                // Set even when handleResponse withheld the cached result, which later turns a
                // network error into plain completion.
                cacheEmitted = true;
            } else {
                notifyDone();
            }
        }
        try {
            Single call = createCall(page, pageSize);
            response = call.blockingGet();
            // Stored before handleResponse, so the cache holds what the call returned, even if
            // handleResponse changes the data in place.
            storeResult(page, response, storeInCache);
            FetchResult result = new FetchResult(this, response, false, page);
            // Unlike fetchPage, handleResponse runs even after disposal, so subclass state such as
            // pagination still updates.
            boolean ok = handleResponse(context, result);
            if (!emitter.isDisposed()) {
                if (ok)
                    emitter.onNext(result);
                emitter.onComplete();
            }
        } catch (Throwable throwable) {
            Logger.errorWithThrowable("FetchHelper", throwable);
            if (!emitter.isDisposed()) {
                // With cached data already delivered, a failed call completes the stream without
                // an error so the subscriber keeps the cached value; onError ends the stream, so
                // the following onComplete has no effect.
                if (!cacheEmitted) {
                    emitter.onError(throwable);
                }
                emitter.onComplete();
            }
        }
    }

    public boolean isValid() {
        return valid;
    }

    public int getFirstPage() {
        // Paged helpers count pages from 0, others from 1.
        return paged ? 0 : 1;
    }

    public String getKey() {
        return key;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public Gson getGson() {
        return gson;
    }

    public Single<FetchResult<T>> fetchObservable(int page) {
        // Each subscription runs its own call to createCall.
        return Single.create(emitter -> {
            fetchPage(page, emitter);
        });
    }

    public Observable<FetchResult<T>> createSingle(boolean forceRefresh) {
        // currentPage is reset when the Observable is built, not when it is subscribed.
        int page = currentPage = getFirstPage();
        return Observable.create(emitter -> {
            fetchWithCache(forceRefresh, page, emitter);
        });
    }

    public FetchHelper<T> setUseCache(boolean useCache) {
        this.useCache = useCache;
        return this;
    }

    public FetchHelper setPageOffset(int pageOffset) {
        this.pageOffset = pageOffset;
        return this;
    }

    public FetchHelper setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
        return this;
    }

    static boolean isForceRefresh(FetchHelper helper) {
        return helper.forceRefresh;
    }

    public FetchHelper setFromDb(boolean fromDb) {
        this.fromDb = fromDb;
        return this;
    }

    static boolean isFromDb(FetchHelper helper) {
        return helper.fromDb;
    }

    public FetchHelper setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    // Total number of elements to be fetched
    public Integer getTotal() {
        // No total by default; PagedFetchHelper returns the total from the server's pagination
        // data.
        return null;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    protected boolean isCacheAllowed() {
        // Subclasses return false to turn off both cache reads and writes.
        return true;
    }
}
