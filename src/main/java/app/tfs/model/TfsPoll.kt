package app.tfs.model

/** A poll: its questions and whether this profile may (still) vote. */
class TfsPoll {
    var id: String? = null
    var title: String? = null
    var can_vote: Boolean = false
    var questions: List<TfsPollQuestion>? = null
}
