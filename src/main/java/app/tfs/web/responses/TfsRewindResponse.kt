package app.tfs.web.responses

import app.tfs.model.TfsTile

/** A profile's year in review. */
class TfsRewindResponse {
    var background_content: TfsTile? = null
    var misc: Misc? = null
    var totals: Totals? = null
    var day: Day? = null
    var collections: ArrayList<TfsRewindSlideData>? = null
    var content: ArrayList<TfsRewindSlideData>? = null
    var artists: ArrayList<TfsRewindSlideData>? = null
    var winners: ArrayList<TfsRewindSlideData>? = null

    class Misc {
        var year: String? = null
        var possessive: String? = null
        var share_url: String? = null
    }

    class Totals {
        var plays: Int? = null
        var hours: Int? = null
        var minutes: Int? = null
    }

    class Day {
        var date: String? = null
        var hours: Int? = null
        var minutes: Int? = null
    }
}
