/*
 * Holds an artist page response: the artist tile, tile lists, and paged episodes and shows, each
 * null until filled.
 */
package app.tfs.web.responses;

import java.util.ArrayList;
import app.tfs.model.TfsTile;

public class ArtistLandingResponse {
    public TfsTile artist;
    public ArrayList<TfsTile> albums;
    public ArrayList<TfsTile> similar;
    public ArrayList<TfsTile> featured_on;
    public ArrayList<TfsTile> top_songs;
    public TfsTile latest;
    public PagedResponse<TfsTile> episodes;
    public PagedResponse<TfsTile> shows;
}
