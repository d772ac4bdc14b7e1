package app.tfs.model

/** One question of a poll: its answer options and how many of them may be chosen. */
class TfsPollQuestion {
    var code: String? = null
    var text: String? = null
    var minimum: Int = 1
    var maximum: Int = 1
    var options: List<TfsPollOption>? = null
}
