package app.tfs.web.responses

import app.tfs.model.TfsTile

class CollectionLandingResponse {
    var collection: TfsTile? = null
    var artist: TfsTile? = null
    var albums: ArrayList<TfsTile>? = null
    var similar: ArrayList<TfsTile>? = null
    var featured_on: ArrayList<TfsTile>? = null
}
