package app.tfs.web.responses

import app.tfs.model.TfsTile

/** Search results, one section per kind. */
class SearchResponse {
    var artists: ArrayList<TfsTile>? = null
    var collections: ArrayList<TfsTile>? = null
    var content: ArrayList<TfsTile>? = null
    var playlists: ArrayList<TfsTile>? = null
}
