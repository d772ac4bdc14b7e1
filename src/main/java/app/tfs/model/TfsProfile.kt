package app.tfs.model

/** A profile of the account: the listener the app acts for. */
class TfsProfile {
    var id: Long? = null
    var user_id: Long? = null
    var name: String? = null
    var img: String? = null
    var url: String? = null
    var pin_required: Boolean = false
    var max_offline_days: Int? = null
    var download_audio_path: String? = null
    var download_image_path: String? = null

    val identifier: String get() = "profile_$id"
}
