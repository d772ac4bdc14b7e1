/*
 * Holds the category tile and four tile lists. None has a default, so each starts null.
 */
package app.tfs.web.responses;

import java.util.ArrayList;
import app.tfs.model.TfsTile;

public class CategoryLandingResponse {
    public TfsTile category;
    public ArrayList<TfsTile> featured;
    public ArrayList<TfsTile> releases;
    public ArrayList<TfsTile> trending;
    public ArrayList<TfsTile> artists;
}
