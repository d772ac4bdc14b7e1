/*
 * Registers a database-backed content provider, exposes one content URI per Table entry and keeps
 * the created provider in a static field for later lookup.
 */
package app.tfs.db

import android.net.Uri
import db.ContentTable
import app.db.DatabaseContentProvider

class DbMain : DatabaseContentProvider() {

    override fun onCreate(): Boolean {
        instance = this
        initialize("app.tfs.music_tfs", "tfs", 10, false)
        addUrisFromEnum(Table::class.java)

        return super.onCreate()
    }

    enum class Table : ContentTable {
        tiles,
        tile_children,
        cache,
        stream_logs,
        tile_positions;


        override fun getUri(): Uri = uri.value

        private val uri: Lazy<Uri> = lazy {
            Uri.parse("content://app.tfs.music_tfs/" + name.uppercase())
        }
    }

    companion object {
        lateinit var instance: DbMain

        @JvmStatic
        fun requireInstance(): DbMain = instance
    }
}
