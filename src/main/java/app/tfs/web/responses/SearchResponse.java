package app.tfs.web.responses;

import java.util.ArrayList;
import app.tfs.model.TfsTile;

/** Search results, one section per kind. */
public class SearchResponse {
    public ArrayList<TfsTile> artists;
    public ArrayList<TfsTile> collections;
    public ArrayList<TfsTile> content;
    public ArrayList<TfsTile> playlists;
}
