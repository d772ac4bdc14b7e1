package app.tfs.model

/** An answer option of a poll question, shown as the content it stands for. */
class TfsPollOption {
    var id: Long? = null
    var entity: TfsTile? = null
}
