package app.tfs.model

import android.content.Context
import app.util.ViewUtil

/** An image in two sizes from the server, or a downloaded file (file, isOnlyFile). */
class TfsPhoto {
    var small: String? = null
    var large: String? = null
    var color: String? = null
    var file: String? = null
    var isOnlyFile: Boolean = false

    /** The large image on tablets, the small one elsewhere; either when the other is missing. */
    fun getBest(context: Context?): String? =
        if (ViewUtil.isTablet(context)) large ?: small else small ?: large
}
