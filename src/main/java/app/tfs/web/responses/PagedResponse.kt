package app.tfs.web.responses

/** One page of a list, with where it stands in the whole list. */
class PagedResponse<T> {
    var data: ArrayList<T>? = null
    var meta: TfsMetadata? = null
}
