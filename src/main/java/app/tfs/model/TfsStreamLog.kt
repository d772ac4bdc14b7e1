package app.tfs.model

import app.model.BaseModel
import app.model.UriRecordStore
import app.model.ValueAccessor
import app.model.ValueReader

/** How long a content item was played, kept in stream_logs until it is uploaded. */
class TfsStreamLog : BaseModel(), UriRecordStore.DbRecord {
    var _id: Int? = null
    var content_id: Long? = null
    var profile_id: Long? = null
    var seconds: Long? = null
    var current: Long? = null
    var device_id: String? = null
    var streamed_at: String? = null

    override fun unpack(r: ValueReader) {
        _id = r.getInteger("_id"); content_id = r.getLong("content_id"); profile_id = r.getLong("profile_id")
        seconds = r.getLong("seconds"); current = r.getLong("current"); device_id = r.getString("device_id")
        streamed_at = r.getString("streamed_at")
    }

    override fun pack(a: ValueAccessor) {
        a.putInteger("_id", _id); a.putLong("content_id", content_id); a.putLong("profile_id", profile_id)
        a.putLong("seconds", seconds); a.putLong("current", current); a.putString("device_id", device_id)
        a.putString("streamed_at", streamed_at)
    }

    override fun getDbId(): Int? = _id
    override fun setDbId(id: Int?) { _id = id }
    override fun setIDAsLong(id: Long?) { _id = id?.toInt() }
}
