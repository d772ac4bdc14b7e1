package app.tfs.web.responses

class TfsMetadata {
    var pagination: TfsPagination? = null
}
