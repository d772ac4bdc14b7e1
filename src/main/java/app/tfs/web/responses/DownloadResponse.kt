package app.tfs.web.responses

class DownloadResponse {
    var id: Long? = null
    var url: String? = null
}
