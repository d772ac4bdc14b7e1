/*
 * Wraps one playlist tile, which stays null until it is filled.
 */
package app.tfs.web.responses;

import app.tfs.model.TfsTile;

public class PlaylistLandingResponse {
    public TfsTile playlist;
}
