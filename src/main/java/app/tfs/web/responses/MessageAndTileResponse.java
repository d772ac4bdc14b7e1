/*
 * Pairs a message string with one tile held under the name entity.
 */
package app.tfs.web.responses;

import app.tfs.model.TfsTile;

public class MessageAndTileResponse {
    public String message;
    public TfsTile entity;
}
