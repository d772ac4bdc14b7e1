package app.tfs.web.responses

class ControlCenterResponse {
    var url: String? = null
}
