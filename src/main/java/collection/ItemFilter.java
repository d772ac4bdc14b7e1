package collection;

/** Picks the items of a collection that match. */
public interface ItemFilter {
    boolean test(Object item);
}
