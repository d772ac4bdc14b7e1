package app.tfs.web.responses

class MessageResponse {
    var message: String? = null
}
