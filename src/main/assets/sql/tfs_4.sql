-- Where each profile stopped in podcasts and videos.
CREATE TABLE tile_positions (_id INTEGER PRIMARY KEY AUTOINCREMENT, content_id INTEGER, profile_id INTEGER, current INTEGER, timestamp INTEGER);
