package app.tfs.media

import app.tfs.menu.AppUtil
import app.util.IoUtil
import java.io.File

/** The streamed media kept on disk (cache/media, and cache/media2 when that one was locked). */
object MediaCache {
    @JvmStatic
    fun clear() {
        val cacheDir = AppUtil.applicationContext.cacheDir
        IoUtil.deleteRecursively(File(cacheDir, "media"))
        IoUtil.deleteRecursively(File(cacheDir, "media2"))
    }
}
