package app.tfs.web.responses

import app.tfs.model.TfsPoll

class PollVoteResponse {
    var poll: TfsPoll? = null
    var message: String? = null
}
