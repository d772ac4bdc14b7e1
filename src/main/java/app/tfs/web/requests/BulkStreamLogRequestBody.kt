package app.tfs.web.requests

import app.tfs.model.TfsStreamLog

/** The stream logs uploaded in one call. */
class BulkStreamLogRequestBody(val logs: List<TfsStreamLog>)
