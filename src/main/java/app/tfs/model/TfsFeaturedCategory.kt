package app.tfs.model

/** A category featured on a home screen, with its content. */
class TfsFeaturedCategory {
    val category: TfsTile? = null
    val data: ArrayList<TfsTile>? = null
}
