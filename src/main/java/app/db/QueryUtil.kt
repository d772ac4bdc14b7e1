/*
 * Both helpers close the cursor in finally, even when reading or the mapper throws; a null cursor
 * counts as 0 rows or an empty list.
 */
package app.db

import android.database.Cursor
import app.util.IoUtil

/** Reads a query's cursor and closes it. */
object QueryUtil {
    @JvmStatic
    fun count(cursor: Cursor?): Int = try { cursor?.count ?: 0 } finally { IoUtil.closeQuietly(cursor) }

    @JvmStatic
    fun <T> mapAll(cursor: Cursor?, mapper: (Cursor) -> T): List<T> {
        val list = ArrayList<T>()
        try {
            while (cursor != null && cursor.moveToNext()) list.add(mapper(cursor))
        } finally {
            IoUtil.closeQuietly(cursor)
        }
        return list
    }
}
