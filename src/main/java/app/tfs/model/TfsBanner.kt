package app.tfs.model

import app.contentitems.ListItem

/** A promoted banner: an image that opens an entity (entity_type/entity_id) or a url. */
class TfsBanner : ListItem {
    @JvmField var id: Long? = null
    @JvmField var type: String? = null
    @JvmField var content_type: String? = null
    @JvmField var entity_type: String? = null
    @JvmField var entity_id: Long? = null
    @JvmField var url: String? = null
    @JvmField var title: String? = null
    @JvmField var subtitle: String? = null
    @JvmField var image: TfsPhoto? = null

    override fun getType(): String? = type
    override fun getId(): Long? = id
    override fun getIdentifier(): String = "banner_$id"
    override fun getTitle(): String? = title
    override fun getSubtitle(): String? = subtitle
    override fun getImage(): TfsPhoto? = image
    override fun getDownloadStatus(): String? = null
}
