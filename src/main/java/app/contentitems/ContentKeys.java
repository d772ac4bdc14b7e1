/*
 * keyOf joins an item's type and id with a slash; emptyKey always returns null.
 */
package app.contentitems;

/**
 * Builds keys for list items.
 */
public abstract class ContentKeys
{
    public static String keyOf(ListItem item) {
        return (item.getType() + "/" + item.getId());
    }

    public static String emptyKey(ListItem item) {
        return null;
    }
}
