package app.tfs.web.responses

import app.tfs.model.TfsTile

class MessageAndTileResponse {
    var message: String? = null
    var entity: TfsTile? = null
}
