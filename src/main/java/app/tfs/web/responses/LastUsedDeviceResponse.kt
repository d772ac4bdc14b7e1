package app.tfs.web.responses

class LastUsedDeviceResponse {
    var device_id: String? = null
    var device_name: String? = null
}
