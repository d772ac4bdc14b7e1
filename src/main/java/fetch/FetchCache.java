package fetch;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Base class that can be used to implement simple cache using SharedPreferences
 */
@SuppressWarnings("unused")
public abstract class FetchCache extends FetchHelper {
    public static SharedPreferences getPreferences(Context context) {
        // One private preferences file per package, named after it with a _fetchCache suffix.
        return context.getSharedPreferences(context.getPackageName() + "_fetchCache",
                Context.MODE_PRIVATE);
    }

    protected FetchCache() {
        // No context, key, type or Gson; with a null key the base class never reads or writes its
        // cache.
        super(null, null, null, null);
    }
}
