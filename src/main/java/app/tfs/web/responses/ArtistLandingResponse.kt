package app.tfs.web.responses

import app.tfs.model.TfsTile

class ArtistLandingResponse {
    var artist: TfsTile? = null
    var albums: ArrayList<TfsTile>? = null
    var similar: ArrayList<TfsTile>? = null
    var featured_on: ArrayList<TfsTile>? = null
    var top_songs: ArrayList<TfsTile>? = null
    var latest: TfsTile? = null
    var episodes: PagedResponse<TfsTile>? = null
    var shows: PagedResponse<TfsTile>? = null
}
