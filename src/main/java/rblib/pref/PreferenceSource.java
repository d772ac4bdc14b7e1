package rblib.pref;

import android.content.SharedPreferences;

/** Where a PrefValue reads and writes: a SharedPreferences file. */
public interface PreferenceSource {
    SharedPreferences getPreferences();
}
