package app.tfs.web.responses

import app.tfs.model.TfsTile

/** How many items of each kind the library holds, with the newest and the next-up items. */
class LibraryCountsResponse {
    var counts: LibraryCountsResponseInner? = null
    var latest: ArrayList<TfsTile>? = null
    var next: ArrayList<TfsTile>? = null

    class LibraryCountsResponseInner {
        var content: Int? = null
        var collection: Int? = null
        var artist: Int? = null
        var playlist: Int? = null
        var subscribed: Int? = null
        var progress: Int? = null
    }
}
