package app.tfs.web.responses

import app.tfs.model.TfsProfile

class ProfilesForLoginResponse {
    var profiles: ArrayList<TfsProfile>? = null
    var message: String? = null
}
