package app.tfs.web.responses

import app.tfs.model.TfsTile

class CategoryLandingResponse {
    var category: TfsTile? = null
    var featured: ArrayList<TfsTile>? = null
    var releases: ArrayList<TfsTile>? = null
    var trending: ArrayList<TfsTile>? = null
    var artists: ArrayList<TfsTile>? = null
}
