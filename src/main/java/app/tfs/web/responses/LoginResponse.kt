package app.tfs.web.responses

import app.tfs.model.TfsProfile

/** A login: the token for later calls, the device id, the profile and its offline allowance. */
class LoginResponse {
    var token: String? = null
    var device_id: String? = null
    var profile: TfsProfile? = null
    var max_offline_days: Int? = null
    var message: String? = null
}
