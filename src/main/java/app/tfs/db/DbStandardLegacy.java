/*
 * Exposes a single shared content provider over the database file "RKStorage". getInstance creates
 * it lazily, and onCreate also registers itself as that instance, so callers receive the
 * system-created provider once one exists. onCreate applies its settings before delegating to the
 * parent's onCreate.
 */
package app.tfs.db;

import app.db.DatabaseContentProvider;

public class DbStandardLegacy extends DatabaseContentProvider {


	public enum StorageKey {
		catalystLocalStorage
	}

    private static DbStandardLegacy instance = null;

	/**
	 * Creates and initializes the provider on first call and then returns the same instance on
	 * every later call.
	 */
	public static DbStandardLegacy getInstance() {
		if(instance == null) {
			instance = new DbStandardLegacy();
			instance.onCreate();
		}
		return instance;
	}

	@Override
	public boolean onCreate() {
        // Assigning here as well means a provider created by the system, not through getInstance,
        // becomes the shared instance.
        instance = this;

		setDatabaseFileName("RKStorage");
		setRunSqlFiles(false);
		super.initialize("app.tfs.music_RKStorage", "RKStorage", 1, false);
		addUrisFromEnum(StorageKey.class);
		// Every setting above must be applied before this call, because the parent's onCreate runs
		// with whatever configuration has been set by then.
		return super.onCreate();
	}

}
