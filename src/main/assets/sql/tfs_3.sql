-- Play times not yet uploaded.
CREATE TABLE stream_logs (_id INTEGER PRIMARY KEY AUTOINCREMENT, content_type TEXT, content_id INTEGER, profile_id INTEGER, seconds INTEGER, current INTEGER, device_id TEXT, streamed_at TEXT);
