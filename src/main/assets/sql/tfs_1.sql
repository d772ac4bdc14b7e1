-- Tiles stored per profile: downloads and the metadata shown offline.
CREATE TABLE tiles (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, type TEXT, content_type TEXT, title TEXT, title_hebrew TEXT, subtitle TEXT, description TEXT, img TEXT, image TEXT, length INTEGER, track_num INTEGER, url TEXT, release_date TEXT, profile_id INTEGER, collection_id INTEGER, artist_id INTEGER, collection TEXT, artists TEXT, categories TEXT, artwork TEXT, in_library INTEGER, followed INTEGER, subscribed INTEGER, is_ai_playlist INTEGER, is_editable INTEGER, download_status TEXT, download_date TEXT, download_format TEXT, download_audio_path TEXT, download_image_path TEXT, download_failed_count INTEGER, was_directly_downloaded INTEGER, sync_status INTEGER, current_seconds INTEGER);
CREATE INDEX tiles_lookup ON tiles (profile_id, type, id);
-- Which items a stored playlist or collection holds, in order.
CREATE TABLE tile_children (_id INTEGER PRIMARY KEY AUTOINCREMENT, parent_type TEXT, parent_id INTEGER, child_type TEXT, child_id INTEGER, profile_id INTEGER, parent_order INTEGER);
CREATE INDEX tile_children_parent ON tile_children (profile_id, parent_type, parent_id);
