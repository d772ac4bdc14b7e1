/*
 * Adds abstract write operations to the typed reader. Each put method forwards unchanged to the
 * matching store method, and each subclass decides what storing null means, such as removing the
 * key or writing NULL.
 */
package app.model;

public abstract class ValueAccessor extends ValueReader {
    public abstract void storeBoolean(String key, Boolean value);
    public abstract void storeInteger(String key, Integer value);
    public abstract void storeLong(String key, Long value);
    public abstract void storeString(String key, String value);

    public void putBoolean(String key, Boolean value) {
        storeBoolean(key, value);
    }

    public void putInteger(String key, Integer value) {
        storeInteger(key, value);
    }

    public void putLong(String key, Long value) {
        storeLong(key, value);
    }

    public void putString(String key, String value) {
        storeString(key, value);
    }

    /**
     * The primitive argument is boxed before the call, so this path never passes null.
     */
    public void putPrimitiveBoolean(String key, boolean value) {
        storeBoolean(key, value);
    }
}
