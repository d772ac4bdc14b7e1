package app.tfs.model

import android.database.Cursor
import app.contentitems.ListItem
import app.model.BaseModel
import app.model.CursorValues
import app.model.UriRecordStore
import app.model.ValueAccessor
import app.model.ValueReader
import app.network.GsonHolder
import com.google.gson.reflect.TypeToken
import java.io.File

/**
 * Any item of the catalogue: content (a track, episode or video), collection (album or show),
 * playlist, artist or category. The server sends it as JSON; a downloaded tile is a row of the
 * tiles table, per profile, with its download state.
 */
class TfsTile() : BaseModel(), UriRecordStore.DbRecord, ListItem {
    @JvmField var _id: Int? = null
    @JvmField var id: Long? = null
    @JvmField var type: String? = null
    @JvmField var content_type: String? = null
    @JvmField var title: String? = null
    @JvmField var subtitle: String? = null
    @JvmField var description: String? = null
    @JvmField var image: TfsPhoto? = null
    @JvmField var img: String? = null
    @JvmField var length: Int? = null
    @JvmField var url: String? = null
    @JvmField var release_date: String? = null
    @JvmField var profile_id: Long? = null
    @JvmField var collection_id: Long? = null
    @JvmField var artist_id: Long? = null
    @JvmField var collection: TfsTile? = null
    @JvmField var artists: ArrayList<TfsTile>? = null
    @JvmField var contents: ArrayList<TfsTile>? = null
    @JvmField var categories: ArrayList<TfsTile>? = null
    @JvmField var artwork: ArrayList<TfsPhoto>? = null
    @JvmField var in_library: Boolean? = null
    @JvmField var followed: Boolean? = null
    @JvmField var subscribed: Boolean? = null
    @JvmField var is_ai_playlist: Boolean? = null
    @JvmField var is_editable: Boolean? = null
    @JvmField var download_status: String? = null
    @JvmField var download_date: String? = null
    @JvmField var download_format: String? = null
    @JvmField var download_audio_path: String? = null
    @JvmField var download_image_path: String? = null
    @JvmField var download_failed_count: Int? = null
    @JvmField var was_directly_downloaded: Boolean? = null
    @JvmField var sync_status: Int? = null
    @JvmField var current_seconds: Long? = null

    @Transient @JvmField var fileInfoChecked = false
    @Transient @JvmField var audioFile: File? = null
    @Transient @JvmField var imageFile: File? = null
    @Transient var isPartiallyDownloaded = false

    constructor(cursor: Cursor) : this() {
        unpack(CursorValues(cursor, null))
    }

    constructor(contentType: String?, type: String?, id: Long?) : this() {
        this.content_type = contentType
        this.type = type
        this.id = id
    }

    var contentType: String?
        get() = content_type
        set(value) { content_type = value }
    var isInLibrary: Boolean
        get() = in_library == true
        set(value) { in_library = value }
    var isFollowed: Boolean
        get() = followed == true
        set(value) { followed = value }
    var isSubscribed: Boolean
        get() = subscribed == true
        set(value) { subscribed = value }
    val isAiPlaylist: Boolean get() = is_ai_playlist == true
    val isEditable: Boolean get() = is_editable == true

    override fun getType(): String? = type
    override fun getId(): Long? = id
    override fun getIdentifier(): String = "${content_type}_${type}_$id"
    override fun getTitle(): String? = title
    override fun getSubtitle(): String? = subtitle
    override fun getImage(): TfsPhoto? = image
    override fun getDownloadStatus(): String? = download_status

    override fun getDbId(): Int? = _id
    override fun setDbId(id: Int?) { _id = id }
    override fun setIDAsLong(id: Long?) { _id = id?.toInt() }

    override fun unpack(r: ValueReader) {
        _id = r.getInteger("_id"); id = r.getLong("id"); type = r.getString("type")
        content_type = r.getString("content_type"); title = r.getString("title"); subtitle = r.getString("subtitle")
        description = r.getString("description"); img = r.getString("img"); length = r.getInteger("length")
        url = r.getString("url"); release_date = r.getString("release_date"); profile_id = r.getLong("profile_id")
        collection_id = r.getLong("collection_id"); artist_id = r.getLong("artist_id")
        in_library = r.getBoolean("in_library"); followed = r.getBoolean("followed"); subscribed = r.getBoolean("subscribed")
        is_ai_playlist = r.getBoolean("is_ai_playlist"); is_editable = r.getBoolean("is_editable")
        download_status = r.getString("download_status"); download_date = r.getString("download_date")
        download_format = r.getString("download_format"); download_audio_path = r.getString("download_audio_path")
        download_image_path = r.getString("download_image_path"); download_failed_count = r.getInteger("download_failed_count")
        was_directly_downloaded = r.getBoolean("was_directly_downloaded"); sync_status = r.getInteger("sync_status")
        current_seconds = r.getLong("current_seconds")
        image = fromJson(r.getString("image"))
        collection = fromJson(r.getString("collection"))
        artists = fromJson(r.getString("artists"))
        categories = fromJson(r.getString("categories"))
        artwork = fromJson(r.getString("artwork"))
    }

    override fun pack(a: ValueAccessor) {
        a.putInteger("_id", _id); a.putLong("id", id); a.putString("type", type); a.putString("content_type", content_type)
        a.putString("title", title); a.putString("subtitle", subtitle); a.putString("description", description)
        a.putString("img", img); a.putInteger("length", length); a.putString("url", url)
        a.putString("release_date", release_date); a.putLong("profile_id", profile_id)
        a.putLong("collection_id", collection_id); a.putLong("artist_id", artist_id)
        a.putBoolean("in_library", in_library); a.putBoolean("followed", followed); a.putBoolean("subscribed", subscribed)
        a.putBoolean("is_ai_playlist", is_ai_playlist); a.putBoolean("is_editable", is_editable)
        a.putString("download_status", download_status); a.putString("download_date", download_date)
        a.putString("download_format", download_format); a.putString("download_audio_path", download_audio_path)
        a.putString("download_image_path", download_image_path); a.putInteger("download_failed_count", download_failed_count)
        a.putBoolean("was_directly_downloaded", was_directly_downloaded); a.putInteger("sync_status", sync_status)
        a.putLong("current_seconds", current_seconds)
        a.putString("image", toJson(image)); a.putString("collection", toJson(collection?.let { TfsTile(it.content_type, it.type, it.id).also { c -> c.title = it.title; c.image = it.image } }))
        a.putString("artists", toJson(artists)); a.putString("categories", toJson(categories)); a.putString("artwork", toJson(artwork))
    }

    private inline fun <reified T> fromJson(json: String?): T? =
        json?.let { GsonHolder.getGson().fromJson<T>(it, object : TypeToken<T>() {}.type) }

    private fun toJson(value: Any?): String? = value?.let { GsonHolder.getGson().toJson(it) }
}
