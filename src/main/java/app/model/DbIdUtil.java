package app.model;

/**
 * Converts a record's Integer db id to and from Long.
 */

public abstract class DbIdUtil {
  /**
   * Null maps to null in both directions.
   */
  public static Long getDbIdAsLong(UriRecordStore.DbRecord rec) {
    Integer val = rec.getDbId();
    Long l = null;
    if (val != null) {
      l = (long) val.intValue();
    }
    return l;
  }

  /**
   * Values outside the int range wrap through intValue. For example, 2^32 + 5 becomes 5.
   */
  public static void setDbIdFromLong(UriRecordStore.DbRecord rec, Long val) {
    Integer v = null;
    if (val != null) {
      v = val.intValue();
    }
    rec.setDbId(v);
  }

}
