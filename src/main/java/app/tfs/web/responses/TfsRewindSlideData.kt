package app.tfs.web.responses

import app.tfs.model.TfsTile

/** One ranked entry of a year in review (an album, song or artist, or a poll winner). */
class TfsRewindSlideData {
    var tile: TfsTile? = null
    var plays: Int? = null
    var headline: String? = null
    var title: String? = null
    var subtitle: String? = null
    var img: String? = null
}
