package app.tfs.migrations.model;

/** The legacy app's stored state (RKStorage, key persist:root); user is itself a JSON string. */
public class PersistRoot {
    public String user;
}
