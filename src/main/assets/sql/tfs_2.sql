-- Cached server answers (JSON) by key.
CREATE TABLE cache (_id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT UNIQUE, value TEXT, cache_type INTEGER, timestamp INTEGER);
