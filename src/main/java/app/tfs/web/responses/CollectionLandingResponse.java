/*
 * Holds a collection tile, its artist tile and five tile lists. No field has a default value.
 */
package app.tfs.web.responses;

import java.util.ArrayList;
import app.tfs.model.TfsTile;

public class CollectionLandingResponse {
    public TfsTile collection;
    public TfsTile artist;
    public ArrayList<TfsTile> albums;
    public ArrayList<TfsTile> similar;
    public ArrayList<TfsTile> featured_on;
    public ArrayList<TfsTile> related;
    public ArrayList<TfsTile> other;
}
