/*
 * Predicate-based searching over raw collections using ItemFilter: filter copies each matching
 * item into a new list in iteration order, while find and findOrDefault stop at the first match. A
 * null collection or predicate gives an empty list or the default instead of an exception.
 */
package app.util;

import collection.ItemFilter;

import java.util.ArrayList;
import java.util.Collection;

@SuppressWarnings("ALL")
public abstract class CollectionUtil {

    public static ArrayList filter(Collection collection, ItemFilter predicate) {
        if (collection == null || predicate == null) {
            return new ArrayList();
        }
        ArrayList filtered = new ArrayList();
        for (Object item : collection) {
            if (predicate.test(item)) {
                filtered.add(item);
            }
        }
        return filtered;
    }

    public static Object find(Collection collection, ItemFilter predicate) {
        // With null as the default, a null result means either no match or a matching item that is
        // itself null.
        return CollectionUtil.findOrDefault(collection, predicate, null);
    }

    public static Object findOrDefault(Collection collection, ItemFilter predicate, Object defaultValue) {
        if (collection == null || predicate == null) {
            return defaultValue;
        }
        for (Object item : collection) {
            if (predicate.test(item)) {
                return item;
            }
        }
        return defaultValue;
    }

}
