/*
 * Read side of the typed key/value adapters: boxed lookups by string key.
 */
package app.model;

public abstract class ValueReader {
    public abstract Boolean getBoolean(String key);
    public abstract Integer getInteger(String key);
    public abstract Long getLong(String key);
    public abstract String getString(String key);
}
