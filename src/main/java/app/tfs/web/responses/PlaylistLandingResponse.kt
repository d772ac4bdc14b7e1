package app.tfs.web.responses

import app.tfs.model.TfsTile

class PlaylistLandingResponse {
    var playlist: TfsTile? = null
}
