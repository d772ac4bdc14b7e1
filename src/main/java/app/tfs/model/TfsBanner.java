/*
 * A banner whose JSON fields are exposed through ListItem. It has no download state, so
 * getDownloadStatus always returns null.
 */
package app.tfs.model;

import app.contentitems.ListItem;

/** A promoted banner: an image that opens an entity (entity_type/entity_id) or a url. */
public class TfsBanner implements ListItem {
    public Long id;
    public String type;
    public String content_type;
    public String entity_type;
    public String entity_id;
    public String url;
    public String title;
    public String subtitle;
    public TfsPhoto image;

    @Override public String getType() { return type; }
    @Override public Long getId() { return id; }
    /**
     * The banner_ prefix keeps it apart from other identifier forms, such as profile_ ones and
     * TfsTile's type/id. A null id gives "banner_null".
     */
    @Override public String getIdentifier() { return "banner_" + id; }
    @Override public String getTitle() { return title; }
    @Override public String getSubtitle() { return subtitle; }
    @Override public TfsPhoto getImage() { return image; }
    @Override public String getDownloadStatus() { return null; }
}
